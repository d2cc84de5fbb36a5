/*
 * Reads the whole response as a JSONObject, takes the string getCountryString yields with a null
 * fallback, and maps that string onto RadiosFilterConfig.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.RadiosFilterConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class RadiosFilterConfigParser extends AbstractParser<RadiosFilterConfig> {
    @Override
    public RadiosFilterConfig parse(String response) throws JSONException {
        final JSONObject jsonObject = new JSONObject(response);
        // With the null fallback, a missing value reaches Gson as null, and Gson then returns null
        // rather than a config.
        final String json = getCountryString(jsonObject, null);
        return new Gson().fromJson(json, RadiosFilterConfig.class);
    }
}
