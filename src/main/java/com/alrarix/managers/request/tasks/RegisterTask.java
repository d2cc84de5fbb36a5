/*
 * Builds the email registration request against the users host and turns its JSON reply into a
 * LoginRegisterReq. Callers set email, password and country before the request is built:
 * getRequestHeaders puts the country into the ct header, getPostParams sends email and password,
 * and processErrorResponse logs email and country. getUrl appends the fixed query values from
 * getParams to the host plus endpoint. A successful reply is read twice, once as AuthEntry for its
 * status and once as raw JSON to pull out the nested response value.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.AuthEntry;
import com.alrarix.models.exceptions.EmailRegisteredException;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.utils.Encrypt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class RegisterTask extends MfwkRequestTask<LoginRegisterReq> {
    private static final String API_ENDPOINT = "/auth/v1/register";
    /**
     * Email, password and country stay null until their setters run. A null email or password is
     * left out of the post parameters, while a null country is still put into the ct header.
     */
    private String email;
    private String password;
    private String country;

    public RegisterTask(Context context) {
        super(context);
    }

    /**
     * Returns the same map when the superclass gave one, or a new empty HashMap when it gave null,
     * so callers can put entries without a null check; a given map is changed in place, not
     * copied.
     */
    private Map<String, String> validateMaps(Map<String, String> in) {
        Map<String, String> out;
        if (in == null) {
            out = new HashMap<>();
        } else {
            out = in;
        }
        return out;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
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

    /**
     * Method code 1, the same code the other tasks in this package return when they supply post
     * parameters.
     */
    @Override
    public int getMethod() { return 1; }

    @Override
    public String getUrl() {
        // The inherited url field is overwritten on each call, so it holds the last address built.
        url = RequestMusicManager.getMfwkUsersHost(mContext) + getApiEndpoint();
        url = buildUrlWithParams(url, getParams());
        return url;
    }

    @Override
    public String getApiEndpoint() {
        return API_ENDPOINT;
    }

    @Override
    public Throwable processErrorResponse(Throwable error, String response) throws Throwable {
        // The error body is parsed as AuthEntry. When the result is null, carries status 200 or
        // has no errors, handling falls back to the superclass.
        AuthEntry entry = GsonInstrumentation.fromJson(new Gson(), response, AuthEntry.class);
        if (entry == null || entry.getStatus() == 200 || entry.getErrors() == null) {
            return super.processErrorResponse(error, response);
        }
        String message = entry.getErrors().getMessage();
        // EMAIL_ALREADY_REGISTERED is returned as an EmailRegisteredException and is not logged.
        if ("EMAIL_ALREADY_REGISTERED".equals(message)) {
            return new EmailRegisteredException(message);
        }
        // Any other message becomes a plain Exception that is logged with email, country and the
        // raw response, then returned rather than thrown.
        Exception exception = new Exception(message);
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("ct", country);
        params.put("response", response);
        GeneralLog.logException(exception, params);
        return exception;
    }

    @Override
    public LoginRegisterReq processResponse(String response) throws Exception {
        // A body that isn't a JSON object makes the JSONObject constructor on the next line throw
        // JSONException before the status check runs.
        AuthEntry entry = GsonInstrumentation.fromJson(new Gson(), response, AuthEntry.class);
        JSONObject root = new JSONObject(response);
        // Only status 200 with a response key is accepted. The value under response is read as
        // text and parsed again, so it must itself hold JSON for LoginRegisterReq. Any other reply
        // throws an Exception whose message is the whole body.
        if (entry != null && entry.getStatus() == 200 && root.has("response")) {
            Gson gson = GsonSingleton.getInstanceGson();
            return GsonInstrumentation.fromJson(gson, root.getString("response"), LoginRegisterReq.class);
        }
        throw new Exception(response);
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Country goes in as the ct header, on top of whatever headers the superclass supplies.
        Map<String, String> headers = validateMaps(super.getRequestHeaders());
        headers.put("ct", country);
        headers.put("appId", "YOUR_APP_ID");
        headers.put("appVersion", "YOUR_APP_VERSION");
        return headers;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = validateMaps(super.getPostParams());
        if (email != null) {
            params.put("email", email);
        }
        if (password != null) {
            params.put("password", password);
        }
        return params;
    }

    @Override
    public Map<String, String> getParams() {
        // These query values are appended to the URL by getUrl. device_id comes from
        // Encrypt.getCMDeviceId for the current context.
        Map<String, String> params = validateMaps(super.getParams());
        params.put("device_id", Encrypt.getCMDeviceId(mContext));
        params.put("auth_method", "EMP");
        params.put("platform", "CM");
        params.put("source", "claromusica");
        return params;
    }
}
