/*
 * Maps a JSON array of strings onto a String array with a new Gson instance, with no object lookup
 * and no fallback for empty input.
 */
package com.alrarix.parsers;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONException;

@Instrumented
public class SexArrayParser extends AbstractParser<String[]>{
    @Override
    public String[] parse(String response) throws JSONException {

        final Gson gson = new Gson();
        return gson.fromJson(response, String[].class);
    }
}
