/*
 * Selects the country block, or the "default" block, of the response and maps it onto
 * ClaroPagosConfig with a new Gson. A missing block is an error here, not a reason to return a
 * default.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.ClaroPagosConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ClaroPagosConfigParser extends AbstractParser<ClaroPagosConfig> {

    public ClaroPagosConfigParser(String country) {
        super(country);
    }

    @Override
    public ClaroPagosConfig parse(String response) throws JSONException {
        Gson gson = new Gson();
        JSONObject jsonObject = getCountryJSON(response);
        // This is also reached for a null, empty or unparseable response, since getCountryJSON
        // returns null in each of those cases.
        if (jsonObject == null) throw new JSONException("No country or default block in response");
        return GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonObject), ClaroPagosConfig.class);
    }

    @Override
    public boolean convertCountryToUpperCase() {
        return true;
    }
}
