/*
 * Turns the object getCountryJSON returns into a SpotConfig with a new Gson instance, and returns
 * a default-constructed SpotConfig when no object is found.
 */
package com.alrarix.parsers;

import com.alrarix.models.SpotConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SpotConfigParser extends AbstractParser<SpotConfig>{

    public SpotConfigParser(String ct) {
        super(ct);
    }

    @Override
    public SpotConfig parse(String response) throws JSONException {

        final JSONObject json = getCountryJSON(response);

        // The null check keeps JSONObjectInstrumentation.toString and Gson from ever receiving a
        // missing object.
        if(json == null){
            return new SpotConfig();
        }

        return new Gson().fromJson(JSONObjectInstrumentation.toString(json), SpotConfig.class);
    }

}
