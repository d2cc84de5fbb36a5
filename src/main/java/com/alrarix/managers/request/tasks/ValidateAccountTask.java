/*
 * Validates an account by sending a validation token to the users host, and turns the reply's
 * loginInfo object into a LoginRegisterReq. getUrl joins the users host with getApiEndpoint and
 * appends getParams through buildUrlWithParams, so the token, jwt and device id travel in the URL.
 * getRequestHeaders adds app and country headers. getMethod returns 1, where the other two tasks
 * here return 0.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.google.gson.Gson;
import com.ideiasmusik.android.libimusicaplayer.DeviceIdentifier;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ValidateAccountTask extends MfwkRequestTask<LoginRegisterReq> {

    private final String validationToken;

    public ValidateAccountTask(Context context, String validationToken) {
        super(context);
        this.validationToken = validationToken;
    }

    @Override
    public String getApiEndpoint() {
        return "/auth/v1/cm/validate-account";
    }

    @Override
    public Map<String, String> getParams() {
        // Starts from the parent's parameter map and adds to it rather than building a new one.
        Map<String, String> params = super.getParams();
        String token = getTokenWap();
        // A null or whitespace-only wap token is left out instead of being sent empty.
        if (token != null && !token.trim().isEmpty()) {
            params.put("token", token);
        }
        params.put("jwt", validationToken);
        params.put("device_id", DeviceIdentifier.getDeviceId(getContext()));
        return params;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> requestHeaders = super.getRequestHeaders();
        // Guards against a parent that supplies no header map, so the puts below never hit null.
        if (requestHeaders == null) {
            requestHeaders = new HashMap<>();
        }
        requestHeaders.put("appId", "YOUR_APP_ID");
        requestHeaders.put("ct", getCountryCode());
        requestHeaders.put("appVersion", "YOUR_APP_VERSION");
        return requestHeaders;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The result is stored in the inherited url field as well as returned. Because getParams
        // runs here, the device id is read again on every call.
        url = RequestMusicManager.getMfwkUsersHost(mContext) + getApiEndpoint();
        url = buildUrlWithParams(url, getParams());
        return url;
    }

    @Override
    public LoginRegisterReq processResponse(String response) throws Exception {
        // getJSONObject throws JSONException when "response" or "loginInfo" is missing, and that
        // exception leaves processResponse to the caller.
        JSONObject loginResponse = new JSONObject(response);
        JSONObject jsonObject = loginResponse.getJSONObject("response")
                .getJSONObject("loginInfo");
        return new Gson().fromJson(jsonObject.toString(), LoginRegisterReq.class);
    }
}
