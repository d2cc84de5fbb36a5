/*
 * Logs a user in with a Facebook identity. The caller sets the Facebook id, an optional access
 * token and, if needed, the country. getUrl and getPostParams then read those fields to build a
 * method-1 request whose body also carries the app's Facebook app id resource. processResponse
 * turns error replies into specific exceptions. Otherwise it parses the body with the shared Gson
 * instance into a LoginRegisterReq and stores its profile through User.saveUserValues before
 * returning it. The fields are read only when the URL and params are built, so setters must run
 * before that.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.FacebookEmailEmptyException;
import com.alrarix.models.exceptions.FacebookInvalidCountryException;
import com.alrarix.models.exceptions.InvalidCredentialsException;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class LoginByFacebookTask extends AbstractRequestTask<LoginRegisterReq> {

    private static final String TAG = "LoginByFacebookTask";
    /**
     * Country code used in the URL's ct segment; the constructor fills it from getCountryCode(),
     * and setCountry replaces it.
     */
    private String country;
    /**
     * Starts empty rather than null, so the facebookId post param is still sent when setFacebookId
     * is never called.
     */
    private String facebookId = "";
    private String mToken;
    private Context mContext;

    public LoginByFacebookTask(final Context context) {

        super(context);
        mContext = context;

        //get country code
        country = getCountryCode();
    }

    private void saveValues(final LoginRegisterReq registerReq){
        User.saveUserValues(getContext(), registerReq.profile);
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> map = new HashMap<>();
        map.put("facebookAppId", mContext.getString(R.string.app_id));
        map.put("facebookId", facebookId);
        // The access token is optional: when Util.isNotEmpty rejects it, the userAccessToken key
        // is left out of the map entirely.
        if(Util.isNotEmpty(mToken)){
            map.put("userAccessToken", mToken);
        }
        return map;
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(RequestMusicManager.getApiEndPoint());
        builder.append("profile/loginFacebook/");
        builder.append("/appId/").append("YOUR_APP_ID");
        builder.append("/appVersion/").append("YOUR_APP_VERSION");
        builder.append("/ct/").append(country);
        return builder.toString();
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setUserToken(final String userToken){
        mToken = userToken;
    }

    @Override
    public LoginRegisterReq processResponse(final String response) throws Exception {

        JSONObject json = new JSONObject(response);

        //check if we have an error
        if (json.has("error")) {
            String error = json.getString("error");
            // Error mapping ignores case. LOGIN_FAILED with details INVALID_COUNTRY_OR_NULL gives
            // FacebookInvalidCountryException, and LOGIN_FAILED with any other details or none
            // gives InvalidCredentialsException. FACEBOOK_EMAIL_EMPTY gives
            // FacebookEmailEmptyException, and every other error value gives a plain Exception.
            if (error.equalsIgnoreCase("LOGIN_FAILED")) {
                // Defaults to empty so the comparison below still works when details is absent,
                // which then falls through to InvalidCredentialsException.
                String reason = "";
                if (json.has("details")) reason = json.getString("details");
                if (reason.equalsIgnoreCase("INVALID_COUNTRY_OR_NULL")) throw new FacebookInvalidCountryException(TAG);
                else throw new InvalidCredentialsException(TAG);
            }
            else if (error.equalsIgnoreCase("FACEBOOK_EMAIL_EMPTY")) throw new FacebookEmailEmptyException(TAG);
            else throw new Exception();
        }

        //deserialize response
        Gson gsonInstance = GsonSingleton.getInstanceGson();
        LoginRegisterReq loginRegisterReq = GsonInstrumentation.fromJson(gsonInstance,response, LoginRegisterReq.class);
        // The profile is stored before the result is returned, so callers can rely on saved user
        // values once they hold the object.
        saveValues(loginRegisterReq);
        return loginRegisterReq;
    }

    @Override
    public int getMethod() {
        // Method code 1, the code returned by the tasks here that send post params; logout and the
        // station lookups return 0.
        return 1;
    }
}
