/*
 * Turns a response into a Priority by taking the object getCountryJSON returns and mapping it with
 * the shared Gson instance. Unlike several sibling parsers, a missing object is an error here, not
 * an empty default.
 */
package com.alrarix.parsers;

import com.alrarix.models.Priority;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class PriorityParser extends AbstractParser<Priority> {

    public PriorityParser(String ct) {
        super(ct);
    }

    @Override
    public Priority parse(String response) throws JSONException {

        final JSONObject json = getCountryJSON(response);

        // A null object is reported as a JSONException, so callers handle it through the exception
        // type parse already declares.
        if (null == json) {
            throw new JSONException("No country or default key found in " + Priority.class.getSimpleName());
        }

        final Gson gson = GsonSingleton.getInstanceGson();
        return gson.fromJson(JSONObjectInstrumentation.toString(json), Priority.class);
    }
}
