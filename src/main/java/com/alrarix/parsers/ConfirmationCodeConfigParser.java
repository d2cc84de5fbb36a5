/*
 * Reads the country block, or the "default" block, of the response into ConfirmationCodeConfig
 * with a new Gson, and never throws for a missing block.
 */
package com.alrarix.parsers;

import com.alrarix.models.config.ConfirmationCodeConfig;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@Instrumented
public class ConfirmationCodeConfigParser extends AbstractParser<ConfirmationCodeConfig>{
    public ConfirmationCodeConfigParser(String country) {
        super(country);
    }

    private ConfirmationCodeConfig getDefault(){
        // The fallback is built with the constructor arguments true and 5. It is used when the
        // response is null, empty or unparseable, or lacks both keys.
        return new ConfirmationCodeConfig(true, 5);
    }

    @Override
    public ConfirmationCodeConfig parse(String response) {
        JSONObject jsonObject = getCountryJSON(response);
        if(jsonObject==null){
            return getDefault();
        }
        return GsonInstrumentation.fromJson(new Gson(), JSONObjectInstrumentation.toString(jsonObject), ConfirmationCodeConfig.class);
    }
}
