package com.alrarix.profile.model;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * One content the user played (its type, id and when), as sent to and answered by the recently
 * played service; the answer marks the entries it could not store as errors.
 */
@Instrumented
public class LastPlayed {
    private String type;
    private String id;
    private String date;
    private boolean error;

    public LastPlayed(String type, String id, String date) {
        this.type = type;
        this.id = id;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isError() {
        return error;
    }

    /**
     * The entry as JSON, which the request body lists.
     */
    @Override
    public String toString() {
        return GsonInstrumentation.toJson(new Gson(), this);
    }
}
