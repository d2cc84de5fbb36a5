/*
 * Reads DrivingModeConfig from the country block, or the "default" block, of the response with the
 * shared Gson. It then stamps the result with the version number passed to the constructor.
 */
package com.alrarix.parsers;

import com.alrarix.models.DrivingModeConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class DrivingModeParser extends AbstractParser<DrivingModeConfig> {

    /**
     * The caller supplies this value and it is written into every result, so the JSON cannot set
     * it.
     */
    private final int currentVersion;

	public DrivingModeParser(final String country, final int currentVersion) {
        super(country);
        this.currentVersion = currentVersion;
	}

	@Override
    public DrivingModeConfig parse(final String response) throws JSONException {
        JSONObject jsonObject = getCountryJSON(response);
        DrivingModeConfig drivingModeConfig;
        if(jsonObject==null){
            // An empty config is used when the response is null, empty or unparseable, or lacks
            // both keys, so this step passes no exception to the caller.
            drivingModeConfig = new DrivingModeConfig();
        } else {
            Gson gson = GsonSingleton.getInstanceGson();
            drivingModeConfig = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jsonObject), DrivingModeConfig.class);
        }

        drivingModeConfig.setCurrentVersion(currentVersion);

        return drivingModeConfig;
	}
}
