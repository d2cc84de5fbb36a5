/*
 * Builds a RecentlyListenedConfig from the object getCountryJSON returns. It falls back to a
 * default-constructed config when the input is empty or no object is found, so neither case gives
 * the caller null.
 */
package com.alrarix.parsers;

import com.alrarix.models.RecentlyListenedConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class RecentlyListenedParser extends AbstractParser<RecentlyListenedConfig> {

    public RecentlyListenedParser(String ct) {
        super(ct);
    }

    @Override
    public RecentlyListenedConfig parse(String data) throws JSONException {

        // Runs first, so getCountryJSON is never called on data that Util.isEmpty reports as
        // empty.
        if(Util.isEmpty(data)) {
            return new RecentlyListenedConfig();
        }

        final JSONObject json = getCountryJSON(data);

        if(json == null){
            return new RecentlyListenedConfig();
        }

        return new Gson().fromJson(JSONObjectInstrumentation.toString(json), RecentlyListenedConfig.class);
    }

}
