/*
 * Turns a JSON object keyed by item name into a list of PaymentOptionsReq.StoreItem. Each value is
 * parsed with a fresh default Gson, and its key is then written in as the item name.
 */
package com.alrarix.models.deserializers;

import com.alrarix.models.PaymentOptionsReq;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Instrumented
public class StoreItemDeserializer implements JsonDeserializer<List<PaymentOptionsReq.StoreItem>> {

    @Override
    public List<PaymentOptionsReq.StoreItem> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        List<PaymentOptionsReq.StoreItem> storeItemList = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            PaymentOptionsReq.StoreItem storeItem = GsonInstrumentation.fromJson(
                    new Gson(),
                    entry.getValue(),
                    PaymentOptionsReq.StoreItem.class
            );
            // The key is set after parsing, so it overrides any name inside the value. For
            // example, {"premium":{...}} yields an item named "premium". A JSON null value makes
            // fromJson return null, and this call would then throw.
            storeItem.setName(entry.getKey());
            storeItemList.add(storeItem);
        }
        return storeItemList;
    }
}
