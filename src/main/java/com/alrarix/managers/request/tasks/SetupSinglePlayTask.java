/*
 * Fetches the single play setup for the current country and returns the reply's response field as
 * text. A reply without that field throws JSONException.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

public class SetupSinglePlayTask extends AbstractRequestTask<String> {

    public SetupSinglePlayTask(final Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_SETUP_SINGLE_PLAY(getCountryCode());
    }

    @Override
    public String processResponse(String data) throws Exception {
        final JSONObject root = new JSONObject(data);
        return root.getString("response");
    }
}
