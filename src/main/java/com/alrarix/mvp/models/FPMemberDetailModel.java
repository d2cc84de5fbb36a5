/*
 * Acts on one selected member of the family plan group, either by cancelling a pending invitation
 * or by removing a dependent. Both requests use the stored group id and run through the base task
 * queue. Both pass the same member object back to the presenter on success or on failure.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.FPMemberDetailMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.tasks.DeleteInviteTask;
import com.alrarix.managers.request.tasks.RemoveDependentTask;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.requestmanager.RequestTask;

/**
 * Implementation for {@link FPMemberDetailMVP.Model}
 */

public class FPMemberDetailModel extends FamilyPlanBaseModel<FPMemberDetailMVP.Presenter>
        implements FPMemberDetailMVP.Model {

    public FPMemberDetailModel(FPMemberDetailMVP.Presenter presenter, Context context,
                               AnalyticsManager analyticsManager) {
        super(presenter, context, analyticsManager);
    }

    @Override
    public void doCancelInviteRequest(final GroupInfoResponse.Member selectedMember) {
        // The caller must pass an InviteMember. Any other Member subtype throws ClassCastException
        // here, before any request is built.
        GroupInfoResponse.InviteMember inviteMember = (GroupInfoResponse.InviteMember) selectedMember;
        // The registered flag is sent along with the id from getInviteOrUserId.
        RequestTask cancelInviteTask = new DeleteInviteTask(context, inviteMember.getInviteOrUserId(),
                getGroupId(), inviteMember.isUserRegistered());

        cancelInviteTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) cancel ->
                presenter.onCancelInviteSucceed(selectedMember));
        cancelInviteTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) exception ->
                presenter.onCancelInviteFailed(exception, selectedMember));
        executeTask(cancelInviteTask);
    }

    @Override
    public void doRemoveDependentRequest(final GroupInfoResponse.Member selectedMember) {

        // Unlike cancelling an invite, this accepts any Member and identifies it by its user.
        RequestTask removeDependent = new RemoveDependentTask(context, selectedMember.getUser(),
                getGroupId());

        removeDependent.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) removed ->
                presenter.onRemoveDependentSucceed(selectedMember));
        removeDependent.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) exception ->
                presenter.onRemoveDependentFailed(exception, selectedMember));
        executeTask(removeDependent);
    }
}
