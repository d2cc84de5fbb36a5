/*
 * Sends a family plan invitation to an email address for the current user's group, and reports the
 * result to the presenter together with that address.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.FPInviteMemberMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.tasks.CreateInviteTask;
import com.alrarix.requestmanager.RequestTask;

/**
 * Implementation for {@link FPInviteMemberMVP.Model}
 */

public class FPInviteMemberModel extends FamilyPlanBaseModel<FPInviteMemberMVP.Presenter>
        implements FPInviteMemberMVP.Model {

    public FPInviteMemberModel(FPInviteMemberMVP.Presenter presenter, Context context, AnalyticsManager analyticsManager) {
        super(presenter, context, analyticsManager);
    }

    @Override
    public void doInviteMemberRequest(final String invitingMail) {

        // The group id is read from stored user data each time this runs.
        RequestTask inviteTask = new CreateInviteTask(context, invitingMail, getGroupId());
        // The Boolean reply is ignored, so any successful response counts as sent. Both outcomes
        // pass the address back to the presenter.
        inviteTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) invited -> presenter.onInviteMemberRequestSucceed(invitingMail));
        inviteTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) exception -> presenter.onInviteMemberRequestFailed(exception, invitingMail));
        executeTask(inviteTask);
    }

}
