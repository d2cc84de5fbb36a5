/*
 * Maps the object getCountryJSON returns for the response onto ProgrammaticAdsConfig, using a new
 * Gson instance on each call.
 */
package com.alrarix.parsers;

import com.alrarix.models.ProgrammaticAdsConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ProgrammaticAdsConfigParser extends AbstractParser<ProgrammaticAdsConfig>{

    public ProgrammaticAdsConfigParser(String ct) {
        super(ct);
    }

    @Override
    public ProgrammaticAdsConfig parse(String response) throws JSONException {
        JSONObject adsJson = getCountryJSON(response);
        // Unlike sibling parsers that fall back to an empty config, this returns null when no
        // object is found, so callers must check the result.
        return adsJson != null ? new Gson().fromJson(JSONObjectInstrumentation.toString(adsJson), ProgrammaticAdsConfig.class) : null;
    }
}
