/*
 * Logs the current user out with a method-0 call. The URL carries the app id, version, the stored
 * country from Store and the language, and the result is the server's response field as a string.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.model.Store;

import org.json.JSONObject;

public class LogoutTask extends AbstractRequestTask<String> {

    public LogoutTask(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("profile/logout/appId/").append("YOUR_APP_ID")
                .append("/appVersion/").append("YOUR_APP_VERSION")
                .append("/ct/").append(Store.getCountryCode(mContext))
                .append("/lang/").append(getLanguage());
        return sb.toString();
    }

    @Override
    public String processResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        // optString gives an empty string instead of throwing when the response key is missing, so
        // such a body still yields a result.
        return json.optString("response");
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public boolean isNecessaryMakeRequest() {
        return true;
    }
}
