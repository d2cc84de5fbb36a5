/*
 * Builds the app Config from the country block, or the "default" block, of the response using the
 * shared Gson. The current version is then pinned to 1432, whatever the JSON holds.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.Config;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONObject;

@Instrumented
public class ConfigParser extends AbstractParser<Config> {

    public ConfigParser(String country) {
        super(country);
    }

    /**
     * This fallback is used when no block is found: minVersion -1 and currentVersion 1432.
     */
    private Config getDefaultValue(){
        Config config = new Config();
        config.setMinVersion(-1);
        config.setCurrentVersion(1432);
        return config;
    }

    @Override
    public Config parse(String response) {
        JSONObject jsonObject = getCountryJSON(response);
        if(jsonObject==null){
            return getDefaultValue();
        }
        Gson gson = GsonSingleton.getInstanceGson();
        Config config = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonObject), Config.class);
        // This overwrites any currentVersion read from the JSON, so the parsed path and the
        // fallback path both report 1432.
        config.setCurrentVersion(1432);

        return config;
    }
}
