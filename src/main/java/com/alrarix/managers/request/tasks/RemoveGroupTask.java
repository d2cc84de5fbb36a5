/*
 * Asks the API to delete a group and returns the success flag of the reply. The group id must be
 * set through setGroupId before the URL is built. Error replies become a PlanFamiliarException,
 * built from either a single error field or a code and description pair.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.PlanFamiliarException;

import org.json.JSONObject;

public class RemoveGroupTask extends AbstractRequestTask<Boolean> {

    /**
     * Starts empty, so without setGroupId the path gets an empty groupId segment.
     */
    private String groupId ="";

    public RemoveGroupTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getApiEndPoint()).append("group/removeGroup");
        url.append("/groupId/").append(groupId);
        url.append("/ct/").append(getCountryCode());
        url.append("/appId/").append("YOUR_APP_ID");
        return url.toString();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        JSONObject response = new JSONObject(data);
        // Checks run in order. A non-null success wins, then an error key, then code and
        // description, which are empty strings when absent.
        if (response.has("success") && !response.isNull("success")) {
            return response.getBoolean("success");
        } else if (response.has("error")) {
            throw new PlanFamiliarException().setError(response.optString("error"));
        } else {
            String errorCode = response.optString("code");
            String errorMsg = response.optString("description");
            throw new PlanFamiliarException(errorCode, errorMsg);
        }
    }
}
