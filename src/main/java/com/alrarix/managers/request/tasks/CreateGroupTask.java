/*
 * POSTs the five address fields to the group "create" URL and turns the JSON answer into
 * CreateGroupResponse. The setters must fill the fields before the request is sent.
 * processResponse first checks for an "id" member and otherwise throws PlanFamiliarException with
 * the body's code and description.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.CreateGroupResponse;
import com.alrarix.models.exceptions.PlanFamiliarException;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the family group of the user, with the user's address; the user becomes its admin.
 */
public class CreateGroupTask extends AbstractGroupTask<CreateGroupResponse> {

    /**
     * The address fields start null and are set one by one through the setters; a field left unset
     * goes into the form as a null value.
     */
    private String streetName;
    private String streetNumber;
    private String insideNumber;
    private String colony;
    private String postalCode;

    public CreateGroupTask(Context context) {
        super(context);
    }

    public void setColony(String colony) {
        this.colony = colony;
    }

    public void setInsideNumber(String insideNumber) {
        this.insideNumber = insideNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        // The URL is built by getGroupUrl from AbstractGroupTask; this task only names the
        // "create" action.
        return getGroupUrl("create");
    }

    @Override
    public Map<String, String> getPostParams() {
        // All five keys are put every time, whether or not their setters were called.
        Map<String, String> params = new HashMap<>();
        params.put("streetName", streetName);
        params.put("streetNumber", streetNumber);
        params.put("insideNumber", insideNumber);
        params.put("colony", colony);
        params.put("postalCode", postalCode);
        return params;
    }

    /**
     * A body without the group id is a PlanFamiliarException with the error's code and
     * description.
     */
    @Override
    public CreateGroupResponse processResponse(String data) throws Exception {
        JSONObject response = new JSONObject(data);
        // The body is parsed twice: first here as a JSONObject to test for "id", then by Gson into
        // the full object.
        if (!response.has("id")) {
            // optString gives an empty string for a missing code or description.
            throw new PlanFamiliarException(response.optString("code"), response.optString("description"));
        }
        // Gson reads the original text, so the mapping follows CreateGroupResponse's fields.
        return GsonSingleton.getInstanceGson().fromJson(data, CreateGroupResponse.class);
    }
}
