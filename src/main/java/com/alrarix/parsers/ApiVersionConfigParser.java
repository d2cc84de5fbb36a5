/*
 * Maps the whole response onto ApiVersionConfig with a fresh Gson, through New Relic's
 * GsonInstrumentation wrapper, with no per-country lookup.
 */
package com.alrarix.parsers;

import com.alrarix.models.ApiVersionConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class ApiVersionConfigParser extends AbstractParser<ApiVersionConfig>{

    @Override
    public ApiVersionConfig parse(String response)  {
        return GsonInstrumentation.fromJson(new Gson(), response, ApiVersionConfig.class);
    }
}
