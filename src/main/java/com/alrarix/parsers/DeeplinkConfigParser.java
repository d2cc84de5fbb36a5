/*
 * Reads DeeplinkConfig from the country block, or the "default" block, of the response using the
 * shared Gson from GsonSingleton.
 */
package com.alrarix.parsers;

import com.alrarix.models.DeeplinkConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONObject;

@Instrumented
public class DeeplinkConfigParser extends AbstractParser<DeeplinkConfig> {

    public DeeplinkConfigParser(String country) {
        super(country);
    }

    @Override
    public DeeplinkConfig parse(String response) {
        JSONObject jsonObject = getCountryJSON(response);
        // Null covers a null, empty or unparseable response and one with neither key, so each such
        // case gets an empty DeeplinkConfig instead of an exception.
        if(jsonObject==null){
            return new DeeplinkConfig();
        }
        Gson gson = GsonSingleton.getInstanceGson();
        DeeplinkConfig deeplinkConfig = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonObject), DeeplinkConfig.class);

        return deeplinkConfig;
    }
}
