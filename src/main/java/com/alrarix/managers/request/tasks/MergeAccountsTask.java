/*
 * Merges accounts by posting an email and password to the profile/merge path, and reports true
 * when the server answers success. The constructor also stores getUrl() in the inherited url
 * field. A credential error comes back as InvalidCredentialsException. Any other coded error is
 * logged with the raw body through GeneralLog and returned as a plain Exception.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.InvalidCredentialsException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MergeAccountsTask extends AbstractRequestTask<Boolean> {

    private static final String TAG = "MergeAccountsTask";

    private String email;
    private String password;

    public MergeAccountsTask(final Context context) {
        super(context);
        setTag(MergeAccountsTask.TAG);
        // Calling getUrl here works because it reads no field of this class; email and password
        // are still unset at this point.
        url = getUrl();
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> map = new HashMap<>();
        // Both values are read when params are built, so setEmail and setPassword must run first;
        // an unset one goes into the map as null.
        map.put("password", password);
        map.put("email", email);
        return map;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return super.getRequestHeaders();
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(RequestMusicManager.getApiEndPoint()).append("profile/merge");
        sb.append("/appId/").append("YOUR_APP_ID");
        sb.append("/appVersion/").append("YOUR_APP_VERSION");
        sb.append("/ct/").append(getCountryCode());
        return sb.toString();
    }

    @Override
    public Throwable processErrorResponse(final Throwable originalCause, final String response) throws Throwable {

        //check if we have any errors
        if (response.contains("code")) {
            JSONObject json = new JSONObject(response);
            if (json.has("code")) {
                String errorType = json.getString("code");
                // EMAIL_OR_PASSWORD_INVALID and EMAIL_OR_PASSWORD_MISSING, in any letter case, map
                // to InvalidCredentialsException. Any other code is logged with the full response
                // and returned as a generic Exception.
                if (errorType.equalsIgnoreCase("EMAIL_OR_PASSWORD_INVALID") ||
                        errorType.equalsIgnoreCase("EMAIL_OR_PASSWORD_MISSING")){
                    return new InvalidCredentialsException(errorType);
                }
                else{
                    Exception e = new Exception(errorType);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("response", response);
                    GeneralLog.logException(e, params);
                    return e;
                }
            }
        }
        return super.processErrorResponse(originalCause, response);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Boolean processResponse(final String response) throws Exception {
        JSONObject json = new JSONObject(response);
        // Only a response value of success, ignoring case, yields true; a missing key or any other
        // value throws, so false is never returned.
        if (json.has("response")) {
            if (json.getString("response").equalsIgnoreCase("success")) {
                return true;
            } else throw new Exception();
        } else throw new Exception();

    }

    @Override
    public int getMethod() {
        return 1;
    }
}
