/*
 * POSTs an e-mail and a group id to the group "createInvite" URL and reads back a boolean
 * "success". A body without a usable flag ends as PlanFamiliarException, and so does an error
 * body. The exception is built from the body's "error", or from its "code" and "description".
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.exceptions.PlanFamiliarException;
import com.android.volley.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Invites someone, by e-mail, to the family group the user manages.
 */
public class CreateInviteTask extends AbstractGroupTask<Boolean> {

    private final String email;
    private final String groupId;

    public CreateInviteTask(Context context, String email, String groupId) {
        super(context);
        this.email = email;
        this.groupId = groupId;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return getGroupUrl("createInvite");
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("groupId", groupId);
        return params;
    }

    /**
     * A non-null "success" is the answer; anything else is a PlanFamiliarException with the
     * error's code and description.
     */
    @Override
    public Boolean processResponse(String data) throws Exception {
        JSONObject response = new JSONObject(data);
        // A "success" that is JSON null counts as absent, so it goes on to the error checks
        // instead of throwing in getBoolean.
        if (response.has("success") && !response.isNull("success")) {
            return response.getBoolean("success");
        } else if (response.has("error")) {
            // An "error" member takes precedence over code and description and is stored through
            // setError.
            throw new PlanFamiliarException().setError(response.optString("error"));
        }
        // The code serves as both the exception's code and its message, and missing fields give
        // empty strings.
        throw new PlanFamiliarException(response.optString("code"), response.optString("description"))
                .setMessage(response.optString("code"));
    }

    @Override
    public Throwable processErrorResponse(Throwable cause, String response) throws Throwable {
        // This path has no "error" check: the exception always comes from code and description. A
        // body that is not JSON throws from the JSONObject constructor here.
        JSONObject json = new JSONObject(response);
        return new PlanFamiliarException(json.optString("code"), json.optString("description"))
                .setMessage(json.optString("code"));
    }
}
