/*
 * Binds the whole response text to a GenreResponse with the shared Gson, with no country lookup.
 * The class declares no constructor, so it is built through the no-argument constructor of
 * AbstractParser.
 */
package com.alrarix.parsers;

import com.alrarix.recommendation.model.GenreResponse;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;

@Instrumented
public class GenresParser extends AbstractParser<GenreResponse> {

    @Override
    public GenreResponse parse(String json) throws JSONException {
        final Gson gson = GsonSingleton.getInstanceGson();
        return GsonInstrumentation.fromJson(gson, json, GenreResponse.class);
    }

}
