/*
 * Reads DrmConfig from a per-country string whose text is JSON. The root maps a country code or
 * "default" to that text, which Gson then parses.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.DrmConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class DrmConfigParser extends AbstractParser<DrmConfig> {

    public DrmConfigParser(String country) {
        super(country);
    }

    @Override
    public DrmConfig parse(String response) throws JSONException {
        if (response == null || response.isEmpty()) {
            return new DrmConfig();
        }
        JSONObject jsonObject= new JSONObject(response);
        // With neither key, an empty string goes to Gson; invalid root JSON has already thrown
        // JSONException on the line above.
        String json = getCountryString(jsonObject, "");
        Gson gson = GsonSingleton.getInstanceGson();
        return GsonInstrumentation.fromJson(gson, json, DrmConfig.class);
    }
}
