package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;

import org.json.JSONObject;

/**
 * Asks the API for a JSON web token of the logged-in user (sent in the Authentication header),
 * which JwtAuthorizationRequestTask requests then carry.
 */
public class JwtTask extends AbstractRequestTask<String> {

    public JwtTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "profile/jwt/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    /**
     * The body is {"jwt": "<token>"}; a body without a token is a failure.
     */
    @Override
    public String processResponse(String response) throws Exception {
        String jwt = new JSONObject(response).optString("jwt");
        if (jwt.isEmpty()) {
            throw new Exception(response);
        }
        return jwt;
    }
}
