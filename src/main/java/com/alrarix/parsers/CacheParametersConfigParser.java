/*
 * Maps the entire response onto CacheParametersConfig with the shared Gson from GsonSingleton.
 * There is no country constructor and no country key is consulted, so the JSON is read as one
 * object, not split by country.
 */
package com.alrarix.parsers;

import com.alrarix.models.CacheParametersConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;

@Instrumented
public class CacheParametersConfigParser  extends AbstractParser<CacheParametersConfig>{

    @Override
    public CacheParametersConfig parse(String response) throws JSONException {
        Gson gson = GsonSingleton.getInstanceGson();
        return GsonInstrumentation.fromJson(gson, response, CacheParametersConfig.class);
    }

}
