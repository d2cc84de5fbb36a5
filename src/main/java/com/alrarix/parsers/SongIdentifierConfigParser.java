/*
 * Maps the object getCountryJSON returns onto SongIdentifierConfig. When no object is found it
 * returns a default-constructed config, so a missing object never gives the caller null.
 */
package com.alrarix.parsers;

import com.alrarix.models.SongIdentifierConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SongIdentifierConfigParser extends AbstractParser<SongIdentifierConfig>{

    public static final String SONG_IDENTIFIER_CONFIG_KEY = "SongIdentifierConfig";

    public SongIdentifierConfigParser(String ct) {
        super(ct);
    }

    @Override
    public SongIdentifierConfig parse(String response) throws JSONException {

        JSONObject json = getCountryJSON(response);

        // A new Gson is created on each call rather than the shared GsonSingleton instance.
        return json != null ? new Gson().fromJson(JSONObjectInstrumentation.toString(json), SongIdentifierConfig.class) : new SongIdentifierConfig();
    }
}
