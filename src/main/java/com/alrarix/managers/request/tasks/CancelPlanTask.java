/*
 * Sends a GET to the plan-cancel URL from Request_URLs with the country code and plan id, and
 * reads a "success" boolean from the JSON body.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

/**
 * Cancels the user's unlimited streaming plan (the flow without the JWT gateway).
 */
public class CancelPlanTask extends AbstractRequestTask<Boolean> {

    private final String planId;

    public CancelPlanTask(Context context, String planId) {
        super(context);
        this.planId = planId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_CANCEL_PLAN(getCountryCode(), planId);
    }

    /**
     * A body without "success" is a failure.
     */
    @Override
    public Boolean processResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        if (!json.has("success")) {
            // The whole body becomes the exception message, so the caller sees what the server
            // sent.
            throw new Exception(response);
        }
        // getBoolean throws if "success" holds neither a boolean nor the text "true" or "false".
        return json.getBoolean("success");
    }
}
