/*
 * Builds a FamilyPlanConfig from the country-specific part of the response. When getCountryJSON
 * yields an object, it is turned back into text and bound with a new Gson instance through the
 * instrumented wrappers. When it yields null, an empty FamilyPlanConfig from the no-argument
 * constructor is returned instead.
 */
package com.alrarix.parsers;

import com.alrarix.models.FamilyPlanConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@Instrumented
public class FamilyPlanParser extends AbstractParser<FamilyPlanConfig> {

    public FamilyPlanParser(String country) {
        super(country);
    }

    @Override
    public FamilyPlanConfig parse(String json) {
        FamilyPlanConfig model;
        JSONObject responseJson = getCountryJSON(json);
        if (responseJson != null) {
            model = GsonInstrumentation.fromJson(new Gson(), JSONObjectInstrumentation.toString(responseJson), FamilyPlanConfig.class);
        } else {
            model = new FamilyPlanConfig();
        }
        return model;
    }
}
