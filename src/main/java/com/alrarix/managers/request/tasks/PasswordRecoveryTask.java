/*
 * Requests a password recovery for an e-mail address as a POST to the profile API's
 * passwordRecovery path, with the address as a form parameter. The URL carries the app id, app
 * version, country and language. setCountry has to be called before the URL is built if another
 * country is wanted. A success reply is read as its "success" flag, and error bodies whose code
 * names the e-mail or the attempts become dedicated exceptions.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.InvalidMaxAttemptsReached;
import com.alrarix.models.exceptions.WrongEmailException;
import com.android.volley.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the password recovery mail of an account of a country.
 */
public class PasswordRecoveryTask extends AbstractRequestTask<Boolean> {

    private final String email;
    /**
     * Optional override of the request's country; it stays null unless setCountry is called.
     */
    private String country;

    public PasswordRecoveryTask(Context context, String email) {
        super(context);
        this.email = email;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String getCountryCode() {
        // Both null and "" fall back to the inherited country, so setCountry("") behaves as if it
        // had never been called.
        return country != null && !country.isEmpty() ? country : super.getCountryCode();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "profile/passwordRecovery"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return params;
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        // A missing "success" key gives false, while a body that is not JSON throws from the
        // JSONObject constructor.
        return new JSONObject(response).optBoolean("success");
    }

    /**
     * An e-mail no account holds is a WrongEmailException, too many requests an
     * InvalidMaxAttemptsReached.
     */
    @Override
    public Throwable processErrorResponse(Throwable cause, String response) throws Throwable {
        try {
            JSONObject json = new JSONObject(response);
            // "code" is read first, then "error", then "" when neither exists. "" contains neither
            // word, so such a body falls through to the inherited handling. A code containing both
            // words is tested for EMAIL first.
            String code = json.optString("code", json.optString("error"));
            if (code.contains("EMAIL")) {
                return new WrongEmailException(response);
            } else if (code.contains("ATTEMPTS")) {
                return new InvalidMaxAttemptsReached(response);
            }
        } catch (Exception ignored) {
            // not a JSON body: the cause is passed on
        }
        // This is reached for non-JSON bodies (the catch above) and for codes naming neither case;
        // the exception is returned, not thrown.
        return super.processErrorResponse(cause, response);
    }
}
