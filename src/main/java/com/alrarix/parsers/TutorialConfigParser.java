/*
 * Builds a TutorialConfig from the object getCountryJSON returns. When the response is null or
 * empty, or has no object, it uses a default with minimum version -1 and no steps. A parsed config
 * is stamped with the fixed current version 1432.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.TutorialConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONObject;

@Instrumented
public class TutorialConfigParser extends AbstractParser<TutorialConfig> {

    public TutorialConfigParser(String ct) {
        super(ct);
    }

    /**
     * Builds a new default on each call, so a caller that changes one returned config does not
     * affect later ones.
     */
    private TutorialConfig getDefaultValue() {
        String[] steps = {};

        return new TutorialConfig()
            .setMinVersion(- 1)
            .setSteps(steps);
    }

    @Override
    public TutorialConfig parse(String response) {
        if (response == null || response.isEmpty()) {
            return getDefaultValue();
        }

        JSONObject json = getCountryJSON(response);

        if (json == null) {
            return getDefaultValue();
        }

        final Gson gson = GsonSingleton.getInstanceGson();
        TutorialConfig tutorialConfig = gson.fromJson(JSONObjectInstrumentation.toString(json), TutorialConfig.class);
        // The version is a fixed literal here, not a constructor value as in
        // TimeMachineConfigParser.
        tutorialConfig.setCurrentVersion(1432);

        return tutorialConfig;
    }
}
