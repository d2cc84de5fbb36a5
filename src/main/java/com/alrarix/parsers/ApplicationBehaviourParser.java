/*
 * Selects the country block, or the "default" block, of the response and maps it onto
 * ApplicationBehaviour with Gson.
 */
package com.alrarix.parsers;

import com.alrarix.models.ApplicationBehaviour;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ApplicationBehaviourParser extends AbstractParser<ApplicationBehaviour> {

    public ApplicationBehaviourParser(String country) {
        super(country);
    }

    @Override
    public ApplicationBehaviour parse(String response) throws JSONException {
        JSONObject jsonObject = getCountryJSON(response);
        // getCountryJSON returns null for empty or invalid JSON and for a missing block, so all of
        // those cases fail here with a JSONException instead of giving an empty object.
        if(jsonObject==null){
            throw new JSONException("No matching scheme for ApplicationBehaviour");
        }

        return GsonInstrumentation.fromJson(new Gson(), JSONObjectInstrumentation.toString(jsonObject), ApplicationBehaviour.class);
    }
}
