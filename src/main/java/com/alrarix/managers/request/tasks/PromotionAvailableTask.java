/*
 * Asks the API, through a GET request, whether a promotion is available and returns the reply as a
 * raw JSONObject for the caller to read.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import org.json.JSONObject;

public class PromotionAvailableTask extends AbstractRequestTask<JSONObject> {
    public PromotionAvailableTask(final Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // Anonymous users hit promotion/availableAnonymous and others promotion/available. The
        // language here comes from DiskUtility rather than getLanguage.
        return RequestMusicManager.getApiEndPoint() +
                (LoginRegisterReq.isAnonymous(mContext) ? "promotion/availableAnonymous" : "promotion/available") +
                "/appId/" + "APP_ID_PLACEHOLDER" +
                "/appVersion/" + "APP_VERSION_PLACEHOLDER" +
                "/ct/" + getCountryCode() +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Override
    public JSONObject processResponse(final String body) throws Exception {
        // Throws a JSONException if the body is not a JSON object.
        return new JSONObject(body);
    }
}
