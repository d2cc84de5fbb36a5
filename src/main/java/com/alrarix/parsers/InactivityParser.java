/*
 * Produces an Inactivity setting for the current country. A null result from getCountryJSON gives
 * a default-constructed Inactivity. Otherwise the country object is serialized back to text and
 * bound with the shared Gson from GsonSingleton through the instrumented wrappers. Although parse
 * declares JSONException, neither branch throws it directly.
 */
package com.alrarix.parsers;

import com.alrarix.models.Inactivity;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class InactivityParser extends AbstractParser<Inactivity> {

    public InactivityParser(String country) {
        super(country);
    }

    @Override
    public Inactivity parse(String json) throws JSONException {
        Inactivity model;
        JSONObject jsonResponse = getCountryJSON(json);
        if (jsonResponse == null) {
            model = new Inactivity();
        } else {
            Gson gson = GsonSingleton.getInstanceGson();
            model = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonResponse), Inactivity.class);
        }
        return model;
    }
}
