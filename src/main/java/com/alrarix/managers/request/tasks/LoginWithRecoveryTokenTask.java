/*
 * Logs in with a recovery token given at construction, sent as the only post param. The country
 * comes from getCountryCode() each time the URL is built. A successful body is parsed with a new
 * Gson instance into a LoginRegisterReq and returned without saving any user values. Error bodies
 * are mapped to token-specific exceptions by processErrorResponse.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.InvalidRecoveryTokenException;
import com.alrarix.models.exceptions.InvalidTokenForCurrentUserException;
import com.alrarix.models.exceptions.SameTokenException;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class LoginWithRecoveryTokenTask extends AbstractRequestTask<LoginRegisterReq> {
    public static final String TAG = "com.alrarix.managers.request.tasks.LoginWithRecoveryTokenTask";

    /**
     * Final and set once, so each task instance serves a single token.
     */
    private final String token;

    public LoginWithRecoveryTokenTask(Context context, String token) {
        super(context);

        this.token = token;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return params;
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(RequestMusicManager.getApiEndPoint());
        builder.append("profile/loginWithRecoveryToken/");
        builder.append("appId").append('/').append("YOUR_APP_ID");
        builder.append("/appVersion").append('/').append("YOUR_APP_VERSION");
        builder.append("/ct/").append(getCountryCode());
        return builder.toString();
    }

    @Override
    public Throwable processErrorResponse(final Throwable originalCause, final String response) throws Throwable {
        // A body that is not a JSON object makes this constructor throw, and that exception leaves
        // the method instead of originalCause.
        JSONObject json = new JSONObject(response);
        if (!json.has("response")) {
            return originalCause;
        }

        Object result = json.get("response");
        // A response of "error" with code INVALID_TOKEN_FOR_CURRENT_USER or INVALID_RECOVERY_TOKEN
        // maps to the matching exception. A response of "success" arriving on the error path
        // becomes SameTokenException. Every other combination returns originalCause.
        if (result.equals("error")) {
            if (json.get("code").equals("INVALID_TOKEN_FOR_CURRENT_USER")) {
                return new InvalidTokenForCurrentUserException();
            } else if (json.get("code").equals("INVALID_RECOVERY_TOKEN")) {
                return new InvalidRecoveryTokenException();
            }
        } else if (result.equals("success")) {
            return new SameTokenException();
        }
        return originalCause;
    }

    @Override
    public LoginRegisterReq processResponse(final String response) throws Exception {
        JSONObject json = new JSONObject(response);

        //check if we have a response
        if (json.has("response")) {
            // A login body is expected to have no response key; one that carries it is a status
            // reply, so it is rejected rather than parsed into a LoginRegisterReq.
            throw new Exception("Cannot parse Login response");
        } else {
            return GsonInstrumentation.fromJson(new Gson(),response, LoginRegisterReq.class);
        }
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
