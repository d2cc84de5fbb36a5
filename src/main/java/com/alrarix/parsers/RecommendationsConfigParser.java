/*
 * Produces a RecommendationsConfig from the object getCountryJSON selects. It never throws: empty
 * input, and any exception during lookup or mapping, both yield a default-constructed config.
 */
package com.alrarix.parsers;

import com.alrarix.models.RecommendationsConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.utils.Util;

import org.json.JSONObject;

@Instrumented
public class RecommendationsConfigParser extends AbstractParser<RecommendationsConfig>{
    public RecommendationsConfigParser(String ct) {
        super(ct);
    }

    @Override
    public RecommendationsConfig parse(String response) {

        if(Util.isEmpty(response)) {
            return new RecommendationsConfig();
        }

        // The catch covers every Exception from lookup and mapping, which is why this parse
        // declares no JSONException.
        try {
            JSONObject json = getCountryJSON(response);
            Gson instanceGson = GsonSingleton.getInstanceGson();
            return instanceGson.fromJson(JSONObjectInstrumentation.toString(json), RecommendationsConfig.class);
        } catch (Exception ex){
            return new RecommendationsConfig();
        }
    }
}
