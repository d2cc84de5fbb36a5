/*
 * Turns a JSON object into a PlanReq in three parts: a required product array, an optional current
 * subscription and a cancel-button flag that is shown by default. Plan and MyPlan are parsed
 * through the Gson context, so they use whatever adapters that context has registered.
 */
package com.draralor.imk.gson.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Reqs.PlanReq;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class PlanReqDeserializer implements JsonDeserializer<PlanReq> {

    public PlanReqDeserializer() {
    }
    @Override
    public PlanReq deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        PlanReq pack = new PlanReq();

        JsonObject jsonObject = json.getAsJsonObject();

        // If "products" is absent, get returns null and the context also yields null, which the
        // check below turns into a parse error.
        Plan[] products = context.deserialize(jsonObject.get("products"), Plan[].class);

        if (products == null)
            throw new JsonParseException("products: cannot be parsed");

        ArrayList<Plan> productList = new ArrayList<>(Arrays.asList(products));

        PlanReq.MyPlan myPlan = null;

        // A malformed subscription is dropped instead of failing the whole request, so
        // mySubscription is left null.
        try {
            myPlan = context.deserialize(jsonObject.get("mySubscription"), PlanReq.MyPlan.class);
        } catch (JsonParseException ignored){}

        boolean showCancelButton = false;
        // A missing key means the button is shown. A present key must hold a value that
        // getAsBoolean can read.
        if(jsonObject.has("showCancelButton"))
            showCancelButton = jsonObject.get("showCancelButton").getAsBoolean();
        else
            showCancelButton = true;

        pack.setProducts(productList);
        pack.setMySubscription(myPlan);
        pack.setShowCancelButton(showCancelButton);

        return pack;
    }
}
