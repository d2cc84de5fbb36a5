/*
 * Checks an e-mail against the users host. getUrl joins host and endpoint and appends getParams as
 * query parameters. processResponse negates the "exists" flag, and processErrorResponse maps an
 * INVALID_EMAIL error body to EmailNotValidException. setEmail must be called before the URL is
 * built, or the e-mail parameter is left out.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.EmailNotValidException;
import com.android.volley.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the users service whether an e-mail is free to sign up with: true when no account holds it.
 */
public class AuthCmValidateEmailTask extends MfwkRequestTask<Boolean> {

    /**
     * Unset until setEmail is called; while it is null, no "email" query parameter is added.
     */
    private String email;

    public AuthCmValidateEmailTask(Context context) {
        super(context);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getApiEndpoint() {
        return "/auth/v1/cm/validate-email";
    }

    @Override
    public Map<String, String> getParams() {
        // Starts from the parent's parameters so the shared ones stay in the query.
        Map<String, String> params = super.getParams();
        if (email != null) {
            params.put("email", email);
        }
        return params;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The built URL is stored in the inherited url field as well as returned.
        url = RequestMusicManager.getMfwkUsersHost(mContext) + getApiEndpoint();
        url = buildUrlWithParams(url, getParams());
        return url;
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        JSONObject body = json.optJSONObject("response");
        // "exists" is read from a nested "response" object when there is one, else from the top
        // level. A missing flag counts as false, so the answer is then true.
        return !(body != null ? body : json).optBoolean("exists");
    }

    /**
     * An address the service rejects is an EmailNotValidException.
     */
    @Override
    public Throwable processErrorResponse(Throwable originalCause, String response) throws Throwable {
        try {
            JSONObject json = new JSONObject(response);
            // The error code is taken from "code", and from "error" when "code" is absent.
            if ("INVALID_EMAIL".equals(json.optString("code", json.optString("error")))) {
                return new EmailNotValidException(response);
            }
        } catch (Exception ignored) {
            // not a JSON body: the cause is passed on
        }
        // Any other code, or a body that is not JSON, gives back the original failure unchanged.
        return originalCause;
    }
}
