/*
 * Maps the whole response onto Recommendations with the shared Gson instance. No object is picked
 * out first, so the response must already have the shape of Recommendations.
 */
package com.alrarix.parsers;

import com.alrarix.recommendation.model.Recommendations;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;

@Instrumented
public class RecommendationsParser extends AbstractParser<Recommendations> {
    @Override
    public Recommendations parse(String response) throws JSONException {
        final Gson gson = GsonSingleton.getInstanceGson();
        return gson.fromJson(response, Recommendations.class);
    }
}
