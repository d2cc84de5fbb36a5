/*
 * Builds DrivingModeHomeConfig from two string arrays, one from the "offline" object and one from
 * the "online" object. Each array is chosen by country or "default". Any failure is logged and
 * yields an empty config.
 */
package com.alrarix.parsers;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.DrivingModeHomeConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class DrivingModeHomeParser extends AbstractParser<DrivingModeHomeConfig>{

    public DrivingModeHomeParser(String country) {super(country);}

    @Override
    public DrivingModeHomeConfig parse(String jsonString) throws JSONException {
        if(jsonString==null){
            return new DrivingModeHomeConfig();
        }
        try {
             JSONObject jsonObject = new JSONObject(jsonString);
             // Both objects are required; if either is missing, this throws and control falls to
             // the catch.
             JSONObject offlineJson = jsonObject.getJSONObject("offline");
             JSONObject onlineJson = jsonObject.getJSONObject("online");
             Gson gson = GsonSingleton.getInstanceGson();
             // The chosen value is read as text and handed to Gson as a JSON array of strings;
             // e.g. offline {"default":"[\"a\",\"b\"]"} gives {"a","b"} when the country key is
             // absent.
             String[] offline = GsonInstrumentation.fromJson(gson, getCountryString(offlineJson, null),String[].class);

             String[] online = GsonInstrumentation.fromJson(gson, getCountryString(onlineJson, null),String[].class);
            return new DrivingModeHomeConfig(offline,online);
        }catch(Exception e){
            GeneralLog.logException(e);
        }
        return new DrivingModeHomeConfig();
    }
}
