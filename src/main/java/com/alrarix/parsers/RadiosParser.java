/*
 * Maps a JSON array response straight onto a Radio array with the shared Gson instance, with no
 * getCountryJSON step.
 */
package com.alrarix.parsers;

import com.alrarix.models.Radio;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;

@Instrumented
public class RadiosParser extends AbstractParser<Radio[]> {

    @Override
    public Radio[] parse(final String response) throws JSONException {
        final Gson gson = GsonSingleton.getInstanceGson();
        // Gson returns null for a null or empty response, not an empty array.
        return gson.fromJson(response, Radio[].class);
    }
}
