package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;

/**
 * Withdraws an invitation of the family group: the invite id, or the user id of an invited user
 * who already has an account.
 */
public class DeleteInviteTask extends AbstractGroupTask<Boolean> {

    private final String inviteId;
    private final String groupId;
    private final boolean isUserRegistered;

    public DeleteInviteTask(Context context, String inviteId, String groupId, boolean isUserRegistered) {
        super(context);
        this.inviteId = inviteId;
        this.groupId = groupId;
        this.isUserRegistered = isUserRegistered;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return getGroupUrl("deleteInvite", "/inviteId/" + inviteId, "/groupId/" + groupId, "/isUserRegistered/" + isUserRegistered);
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        return processSuccessResponse(data);
    }
}
