/*
 * Asks the API to remove one dependent user from a group, with every value carried in the URL
 * path, and reports the success flag from the reply. Replies without a usable success value are
 * turned into a PlanFamiliarException.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.PlanFamiliarException;

import org.json.JSONObject;

public class RemoveDependentTask extends AbstractRequestTask<Boolean> {

    private final String userSocialId;
    private final String groupId;

    public RemoveDependentTask(Context context, String idUsuario, String groupId) {
        super(context);
        this.userSocialId = idUsuario;
        this.groupId = groupId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    /**
     * Path shape:
     * group/removeDependent/userId/{userSocialId}/groupId/{groupId}/ct/{country}/appId/{app id}.
     * Values are appended as given, so a null id shows up as the text null.
     */
    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getApiEndPoint()).append("group/removeDependent");
        url.append("/userId/").append(userSocialId);
        url.append("/groupId/").append(groupId);
        url.append("/ct/").append(getCountryCode());
        url.append("/appId/").append("YOUR_APP_ID");
        return url.toString();
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        JSONObject response = new JSONObject(data);
        // A success key holding null counts as missing. In that case the code and description
        // fields, each empty when absent, go into the thrown exception. A success value that is
        // neither a boolean nor the text true or false makes getBoolean throw.
        if (response.has("success") && !response.isNull("success")) {
            return response.getBoolean("success");
        } else {
            String errorCode = response.optString("code");
            String errorMsg = response.optString("description");
            throw new PlanFamiliarException(errorCode, errorMsg);
        }
    }
}
