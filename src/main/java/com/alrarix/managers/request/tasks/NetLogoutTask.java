/*
 * GETs the Net logout path on the API host with the stored country and language, and reports the
 * body's success flag.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

/**
 * Closes the session of the partner (Net) sign-in.
 */
public class NetLogoutTask extends AbstractRequestTask<Boolean> {

    public NetLogoutTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.getUrlHostApi() + "net/logout"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        // optBoolean gives false when success is missing or cannot be read as a boolean, so an
        // unexpected JSON body counts as failure, while a non-JSON body throws.
        return new JSONObject(response).optBoolean("success");
    }
}
