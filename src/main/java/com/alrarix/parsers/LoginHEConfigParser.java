/*
 * Reads the country-specific login configuration into a LoginHEConfig. The object from
 * getCountryJSON is serialized back to text and bound with the shared Gson from GsonSingleton.
 * When that object is null, a default-constructed LoginHEConfig is returned instead, and parse
 * declares no checked exception.
 */
package com.alrarix.parsers;

import com.alrarix.models.LoginHEConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONObject;

@Instrumented
public class LoginHEConfigParser extends AbstractParser<LoginHEConfig> {
    public LoginHEConfigParser(String country) {
        super(country);
    }

    @Override
    public LoginHEConfig parse(String json) {
        LoginHEConfig model;
        JSONObject jsonResponse = getCountryJSON(json);
        if (jsonResponse == null) {
            model = new LoginHEConfig();
        } else {
            Gson gson = GsonSingleton.getInstanceGson();
            model = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonResponse), LoginHEConfig.class);
        }
        return model;
    }
}
