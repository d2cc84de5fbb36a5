/*
 * Sends a GET to the family group's leave action for the given group id. It reports the result
 * through the shared success check of AbstractGroupTask.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;

/**
 * Makes the user leave the family group they belong to.
 */
public class LeaveTask extends AbstractGroupTask<Boolean> {

    private final String groupId;

    public LeaveTask(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The group id is appended as given, so groupId 42 gives the tail /groupId/42.
        return getGroupUrl("leave", "/groupId/" + groupId);
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        return processSuccessResponse(data);
    }
}
