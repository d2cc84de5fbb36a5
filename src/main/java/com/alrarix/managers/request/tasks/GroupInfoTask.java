/*
 * GETs the group's info through the family group URL helper and parses it into a
 * GroupInfoResponse. The response then passes through FamilyPlanUtils.transformGroupInfoResponse
 * before it is returned.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.GroupInfoResponse;
import com.alrarix.utils.FamilyPlanUtils;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;

/**
 * The family group: its members, admins and pending invitations.
 */
public class GroupInfoTask extends AbstractGroupTask<GroupInfoResponse> {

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
        // The id goes into the path tail as given, so groupId 42 gives the tail /groupId/42 for
        // the info action.
        return getGroupUrl("info", "/groupId/" + groupId);
    }

    @Override
    public GroupInfoResponse processResponse(String data) throws Exception {
        return FamilyPlanUtils.transformGroupInfoResponse(GsonSingleton.getInstanceGson().fromJson(data, GroupInfoResponse.class));
    }
}
