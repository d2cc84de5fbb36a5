/*
 * Turns the country-specific section of a response into a GatewayBrConfig. A null result from
 * getCountryJSON gives a default-constructed config. Otherwise the object is serialized back to a
 * string and bound with the shared Gson from GsonSingleton, both steps going through the
 * instrumented wrappers. parse declares no checked exception.
 */
package com.alrarix.parsers;

import com.alrarix.models.GatewayBrConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONObject;

@Instrumented
public class GatewayBrConfigParser extends AbstractParser<GatewayBrConfig> {

    public GatewayBrConfigParser(String country) {
        super(country);
    }

    @Override
    public GatewayBrConfig parse(String json) {
        GatewayBrConfig model;
        JSONObject jsonResponse = getCountryJSON(json);
        if (jsonResponse == null) {
            model = new GatewayBrConfig();
        } else {
            Gson gson = GsonSingleton.getInstanceGson();
            model = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonResponse), GatewayBrConfig.class);
        }
        return model;
    }

}
