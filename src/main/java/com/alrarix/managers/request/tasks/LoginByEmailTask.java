/*
 * Posts the e-mail and password as form fields to the e-mail login path, in the country set on the
 * task or else the stored one. A body holding both profile and store is parsed into
 * LoginRegisterReq. Any other body is matched, by substrings of its details or code, to a specific
 * exception, or else to a plain Exception carrying the body. The setters must be called before the
 * URL and post parameters are built.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.ChangePasswordException;
import com.alrarix.models.exceptions.InvalidCountryException;
import com.alrarix.models.exceptions.InvalidCredentialsException;
import com.alrarix.models.exceptions.InvalidLoginMaxAttemptsReached;
import com.alrarix.models.exceptions.UserNotActiveException;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with e-mail and password in a country. A refused sign-in answers an "error" with its
 * reason in "details", which becomes the matching exception.
 */
public class LoginByEmailTask extends AbstractRequestTask<LoginRegisterReq> {

    private String country;
    private String email;
    private String password;

    public LoginByEmailTask(Context context) {
        super(context);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getCountryCode() {
        // A null or empty country falls back to the stored one, and because getUrl calls this
        // method, the override also sets the /ct/ segment.
        return country != null && !country.isEmpty() ? country : super.getCountryCode();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + ProfileLoginTask.LOGIN_EMAIL
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage()
                + "/tagOnly/" + TAG_ONLY;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // A HashMap accepts null values, so an email or password that was never set is put in as
        // null.
        params.put("email", email);
        params.put("password", password);
        return params;
    }

    @Override
    public LoginRegisterReq processResponse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // Both keys must be present, so a body with only a profile is handled as an error.
        if (json.has("profile") && json.has("store")) {
            return GsonSingleton.getInstanceGson().fromJson(body, LoginRegisterReq.class);
        }
        // details is used first and code second; when both are missing, the empty string matches
        // nothing and ends in the plain Exception.
        String details = json.optString("details", json.optString("code"));
        // The checks run in this order and the first match wins, so details
        // USER_NOT_ACTIVE_COUNTRY hits NOT_ACTIVE before COUNTRY and gives UserNotActiveException.
        if (details.contains("PASSWORD_INVALID") || details.contains("CREDENTIALS")) {
            throw new InvalidCredentialsException(body);
        } else if (details.contains("CHANGE_PASSWORD")) {
            throw new ChangePasswordException(body);
        } else if (details.contains("NOT_ACTIVE")) {
            throw new UserNotActiveException(body);
        } else if (details.contains("COUNTRY")) {
            throw new InvalidCountryException(body);
        } else if (details.contains("ATTEMPTS")) {
            throw new InvalidLoginMaxAttemptsReached(body);
        }
        throw new Exception(body);
    }
}
