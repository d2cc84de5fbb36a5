package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.exceptions.PlanFamiliarException;
import com.alrarix.utils.FamilyPlanUtils;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;

import org.json.JSONObject;

/**
 * The family group: its members, admins and pending invitations.
 */
public class GroupInfoTask extends AbstractRequestTask<GroupInfoResponse> {

    private final String groupId;

    public GroupInfoTask(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getApiEndPoint()).append("group/info");
        url.append("/groupId/").append(groupId);
        url.append("/ct/").append(getCountryCode());
        url.append("/appId/").append(APP_ID);
        return url.toString();
    }

    @Override
    public GroupInfoResponse processResponse(String data) throws Exception {
        return FamilyPlanUtils.transformGroupInfoResponse(GsonSingleton.getInstanceGson().fromJson(data, GroupInfoResponse.class));
    }

    @Override
    public Throwable processErrorResponse(Throwable cause, String response) throws Throwable {
        JSONObject json = new JSONObject(response);
        return new PlanFamiliarException(json.optString("code"), json.optString("description"));
    }
}
