/*
 * GETs the Net subscribe path on the API host with the stored country and language. It returns the
 * whole parsed JSON object and leaves callers to read its fields.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

/**
 * Subscribes the partner (Net) user; the answer says whether a subscription was created.
 */
public class NetSubscribeTask extends AbstractRequestTask<JSONObject> {

    public NetSubscribeTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.getUrlHostApi() + "net/subscribe"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public JSONObject processResponse(String response) throws Exception {
        // Only parsing happens here, so a body that is not a JSON object throws JSONException and
        // the request fails instead of returning an object.
        return new JSONObject(response);
    }
}
