/*
 * Turns a last-played response, a JSON array whose first object holds a "data" array, into a list
 * of LastPlayed entries. Any shape that doesn't match leaves the list empty instead of failing.
 */
package com.draralor.imk.gson.deserializer;

import com.alrarix.profile.model.LastPlayed;
import com.alrarix.profile.model.tasks.AddLastPlayedTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

@Instrumented
public class AddLastPlayedDeserializer implements JsonDeserializer<AddLastPlayedTask.AddLastPlayedResponse> {
    @Override
    public AddLastPlayedTask.AddLastPlayedResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        AddLastPlayedTask.AddLastPlayedResponse response = new AddLastPlayedTask.AddLastPlayedResponse();
        List<LastPlayed> lastPlayedList = new ArrayList<LastPlayed>();
        // Input that is not an array makes getAsJsonArray throw IllegalStateException.
        JsonArray jsonArray = json.getAsJsonArray();
        if (jsonArray.size() > 0) {
            // Only the first object is read, and any further objects are ignored.
            JsonObject object = jsonArray.get(0).getAsJsonObject();
            if (object.getAsJsonObject().has("data")) {
                JsonElement element = object.getAsJsonObject().get("data");
                if (element.isJsonArray()) {
                    JsonArray array = element.getAsJsonArray();
                    // A plain Gson reads each item by its fields, without the app's registered
                    // adapters.
                    Gson gson = new Gson();
                    for (int i = 0; i < array.size(); i++)
                        lastPlayedList.add(GsonInstrumentation.fromJson(gson, array.get(i).toString(), LastPlayed.class));
                }
            }
        }
        // The list is set even when empty, so callers get an empty list instead of null.
        response.setLastPlayedList(lastPlayedList);
        return response;
    }
}
