/*
 * ExtraParam with no instance fields; toJson serializes it through GsonInstrumentation, which for
 * this class yields the empty JSON object {}.
 */
package com.alrarix.models;

import com.alrarix.interfaces.ExtraParam;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class ItunesExtraParam implements ExtraParam {

    @Override
    public String toJson() {
        return GsonInstrumentation.toJson(new Gson(), this);
    }
}
