/*
 * Builds a LinkfireConfig for the current country, falling back to a default whose minimum version
 * is -1 when getCountryJSON yields null.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.LinkfireConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONObject;

@Instrumented
public class LinkfireConfigParser extends AbstractParser<LinkfireConfig> {
    public LinkfireConfigParser(String country) {
        super(country);
    }

    /**
     * setMinVersion returns the config itself, so the default is built in one chained expression.
     */
    private LinkfireConfig getDefaultValue() {
        return new LinkfireConfig().setMinVersion(-1);
    }

    @Override
    public LinkfireConfig parse(String json) {
        LinkfireConfig model;
        JSONObject jsonResponse = getCountryJSON(json);
        if (jsonResponse == null) {
            model = getDefaultValue();
        } else {
            Gson gson = GsonSingleton.getInstanceGson();
            model = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonResponse), LinkfireConfig.class);
            // Only configs bound from JSON receive this fixed current version; the fallback from
            // getDefaultValue leaves it unset.
            model.setCurrentVersion(1432);
        }
        return model;
    }
}
