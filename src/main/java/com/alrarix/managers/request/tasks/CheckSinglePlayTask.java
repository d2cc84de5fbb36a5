/*
 * Sends a GET to the single-play check URL for the country and maps the JSON body straight onto
 * StatusSinglePlay.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;
import com.draralor.imk.services.responseClasses.StatusSinglePlay;

/**
 * Asks whether this device still holds the account's single play, and which device plays if not.
 */
public class CheckSinglePlayTask extends AbstractRequestTask<StatusSinglePlay> {

    public CheckSinglePlayTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_CHECK_SINGLE_PLAY(getCountryCode());
    }

    @Override
    public StatusSinglePlay processResponse(String response) throws Exception {
        // No fallback here: for an empty body Gson returns null, and the null goes to the caller.
        return GsonSingleton.getInstanceGson().fromJson(response, StatusSinglePlay.class);
    }
}
