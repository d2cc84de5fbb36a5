package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.PlanFamiliarException;

import org.json.JSONObject;

/**
 * Base of the family group's tasks: the url of a group action with the country and app ids, and
 * an error answer read as a PlanFamiliarException with the error's code and description.
 */
public abstract class AbstractGroupTask<E> extends AbstractRequestTask<E> {

    public AbstractGroupTask(Context context) {
        super(context);
    }

    /**
     * The action under group/, its path segments as given, then the country and the app id.
     */
    protected String getGroupUrl(String action, String... segments) {
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getApiEndPoint()).append("group/").append(action);
        for (String segment : segments) {
            url.append(segment);
        }
        url.append("/ct/").append(getCountryCode());
        url.append("/appId/").append(APP_ID);
        return url.toString();
    }

    /**
     * A non-null "success" is the answer; anything else is a PlanFamiliarException with the
     * error's code and description.
     */
    protected Boolean processSuccessResponse(String data) throws Exception {
        JSONObject response = new JSONObject(data);
        if (response.has("success") && !response.isNull("success")) {
            return response.getBoolean("success");
        } else if (response.has("error")) {
            throw new PlanFamiliarException().setError(response.optString("error"));
        }
        throw new PlanFamiliarException(response.optString("code"), response.optString("description"));
    }

    @Override
    public Throwable processErrorResponse(Throwable cause, String response) throws Throwable {
        JSONObject json = new JSONObject(response);
        return new PlanFamiliarException(json.optString("code"), json.optString("description"));
    }
}
