/*
 * Reads the response as a JSONObject, picks a string through getCountryString with a null
 * fallback, and maps it onto RateUsConfig with a new Gson.
 */
package com.alrarix.parsers;

import com.alrarix.models.RateUsConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class RateUsConfigParser extends AbstractParser<RateUsConfig>{
    @Override
    public RateUsConfig parse(String response) throws JSONException {
        // Text that is not a JSON object throws JSONException here, before any mapping.
        final JSONObject jsonObject = new JSONObject(response);
        final String json = getCountryString(jsonObject, null);
        return new Gson().fromJson(json, RateUsConfig.class);
    }
}
