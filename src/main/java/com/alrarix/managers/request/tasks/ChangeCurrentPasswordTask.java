/*
 * POSTs a password change to the API endpoint. The form always carries the new password, and
 * carries the e-mail and current password only when the four-argument constructor set them. The
 * answer is the "success" flag of the JSON body.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password for the signed-in user.
 */
public class ChangeCurrentPasswordTask extends AbstractRequestTask<Boolean> {

    private final String newPassword;
    private String email;
    private String currentPassword;

    /**
     * Signed-in form: only the new password is sent, and e-mail and current password stay null.
     */
    public ChangeCurrentPasswordTask(Context context, String newPassword) {
        super(context);
        this.newPassword = newPassword;
    }

    /** For a user not signed in: the e-mail and the temporary password stand for the session. */
    public ChangeCurrentPasswordTask(Context context, String email, String currentPassword, String newPassword) {
        // Chains to the short constructor so newPassword is set in one place.
        this(context, newPassword);
        this.email = email;
        this.currentPassword = currentPassword;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "profile/changePassword"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("newPassword", newPassword);
        // The e-mail acts as the switch. currentPassword is sent only together with it, and as
        // whatever the caller passed, null included.
        if (email != null) {
            params.put("email", email);
            params.put("currentPassword", currentPassword);
        }
        return params;
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        // A missing or non-boolean "success" reads as false, so that case reports failure rather
        // than throwing. A body that is not JSON still throws.
        return new JSONObject(response).optBoolean("success");
    }
}
