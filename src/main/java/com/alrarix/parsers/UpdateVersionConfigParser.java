/*
 * Maps the whole response onto UpdateAlertConfig with the shared Gson and stamps it with the fixed
 * current version 1432. A null or empty response yields a default-constructed config without that
 * stamp.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.UpdateAlertConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONException;

@Instrumented
public class UpdateVersionConfigParser extends AbstractParser<UpdateAlertConfig>{

    @Override
    public UpdateAlertConfig parse(String response) throws JSONException {

        // Runs first because Gson returns null for empty input, and setCurrentVersion would then
        // be called on null.
        if(response == null || response.isEmpty()) {
            return new UpdateAlertConfig();
        }

        final Gson gson = GsonSingleton.getInstanceGson();
        UpdateAlertConfig updateVersionConfig = gson.fromJson(response, UpdateAlertConfig.class);
        updateVersionConfig.setCurrentVersion(1432);
        return updateVersionConfig;
    }
}
