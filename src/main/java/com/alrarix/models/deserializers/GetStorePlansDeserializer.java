/*
 * Turns a JSON object whose values are plan objects into a list of PlanModel, and drops the keys.
 * Each value is parsed with a fresh default Gson through GsonInstrumentation, so PlanModel fields
 * follow Gson's plain field mapping and are not handled by this deserializer.
 */
package com.alrarix.models.deserializers;

import com.alrarix.models.PlanModel;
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
public class GetStorePlansDeserializer implements JsonDeserializer<List<PlanModel>> {

    @Override
    public List<PlanModel> deserialize(JsonElement json, Type type,
                                       JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        final JsonObject jsonObject = json.getAsJsonObject();
        final List<PlanModel> listPlans = new ArrayList<>();
        // The list follows the object's entry order. For example, {"a":{...},"b":{...}} gives two
        // plans, a then b. A non-object input makes getAsJsonObject throw before the loop starts.
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            listPlans.add(GsonInstrumentation.fromJson(
                    new Gson(),
                    entry.getValue(),
                    PlanModel.class)
            );
        }
        return listPlans;
    }
}
