/*
 * Reads CyberSourceConfig from the country block, or the "default" block, of the response with a
 * new Gson. An empty response or a missing block gives an empty CyberSourceConfig instead of an
 * error.
 */
package com.alrarix.parsers;

import com.alrarix.models.CyberSourceConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class CyberSourceConfigParser extends AbstractParser<CyberSourceConfig> {

    public CyberSourceConfigParser(String country) {
        super(country);
    }

    @Override
    public boolean convertCountryToUpperCase() {
        return true;
    }

    @Override
    public CyberSourceConfig parse(String response) throws JSONException {
        if(Util.isEmpty(response)){
            return new CyberSourceConfig();
        }
        Gson gson = new Gson();
        JSONObject jsonObject = getCountryJSON(response);
        // getCountryJSON also returns null, rather than throwing, for JSON it cannot parse, so
        // malformed input lands here as well.
        if (jsonObject == null) {
            return new CyberSourceConfig();
        }
        return GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonObject), CyberSourceConfig.class);
    }
}
