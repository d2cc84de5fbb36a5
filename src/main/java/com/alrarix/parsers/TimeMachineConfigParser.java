/*
 * Maps the object getCountryJSON returns onto TimeMachineConfig with the shared Gson, then stamps
 * it with the version given at construction. A missing object is raised as an illegal state, not
 * as a parse error.
 */
package com.alrarix.parsers;

import com.alrarix.models.TimeMachineConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class TimeMachineConfigParser extends AbstractParser<TimeMachineConfig>{

    /**
     * Set only in the constructor and copied into every config this parser returns.
     */
    private int currentVersion;

    public TimeMachineConfigParser(String ct,int currentVersion) {
        super(ct);
        this.currentVersion = currentVersion;
    }

    @Override
    public TimeMachineConfig parse(String response) throws JSONException {
        JSONObject json = getCountryJSON(response);
        if(json == null){
            // IllegalStateException is unchecked, so it gets past callers that catch only the
            // declared JSONException.
            throw new IllegalStateException("No TimeMachineConfig object found");
        }
        final Gson gson = GsonSingleton.getInstanceGson();
        TimeMachineConfig timeMachineConfig = gson.fromJson(JSONObjectInstrumentation.toString(json), TimeMachineConfig.class);
        timeMachineConfig.setCurrentVersion(currentVersion);
        return timeMachineConfig;
    }
}
