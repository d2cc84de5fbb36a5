/*
 * Reads the "station" array from a JSON object and parses each element into StationModel with one
 * shared default Gson. The list keeps the array order, and an empty array gives an empty list.
 */
package com.alrarix.models.deserializers;

import com.alrarix.models.StationModel;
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
public class RadioStationsDeserializer implements JsonDeserializer<List<StationModel>> {

    @Override
    public List<StationModel> deserialize(JsonElement json, Type type,
                                          JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        List<StationModel> listRadioStation = new ArrayList<>();
        JsonObject jsonObject = json.getAsJsonObject();
        // getAsJsonArray only casts the member. A missing "station" yields null and the loop
        // throws NullPointerException, and a non-array value throws ClassCastException.
        JsonArray jsonArray = jsonObject.getAsJsonArray("station");
        Gson gson = new Gson();
        for (JsonElement stationElement : jsonArray) {
            listRadioStation.add(GsonInstrumentation.fromJson(gson, stationElement, StationModel.class));
        }
        return listRadioStation;
    }
}
