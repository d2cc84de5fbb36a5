/*
 * Serves a member who already belongs to a family plan. It holds the group member list, sends
 * requests to leave the group or rename the member, and wipes locally stored plan data. Each
 * request runs as a task through the base class queue and reports back to the presenter. A new
 * name is saved locally only after the server accepts it.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.FPLoggedMemberMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.tasks.EditProfileTask;
import com.alrarix.managers.request.tasks.LeaveTask;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;

import java.util.Collections;
import java.util.List;

/**
 * Implementation for {@link FPLoggedMemberMVP.Model}
 */

public class FPLoggedMemberModel extends FamilyPlanBaseModel<FPLoggedMemberMVP.Presenter>
        implements FPLoggedMemberMVP.Model {

    /**
     * Starts as an immutable empty list, so reads before setGroupMembers never get null, but
     * adding to this list throws UnsupportedOperationException.
     */
    private List<GroupInfoResponse.Member> groupMembers = Collections.emptyList();

    public FPLoggedMemberModel(FPLoggedMemberMVP.Presenter presenter, Context context,
                               AnalyticsManager analyticsManager) {
        super(presenter, context, analyticsManager);
    }

    @Override
    public List<GroupInfoResponse.Member> getGroupMembers() {
        return groupMembers;
    }

    @Override
    public void setGroupMembers(List<GroupInfoResponse.Member> groupMembers) {
        this.groupMembers = groupMembers;
    }

    @Override
    public void callLeaveGroupRequest() {
        RequestTask leaveGroupTask = new LeaveTask(context, getGroupId());
        // The Boolean reply is ignored, and any success is reported as leaving the group.
        leaveGroupTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) leave ->
                presenter.onRequestLeaveGroupSucceed());
        leaveGroupTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) exception ->
                presenter.onRequestLeaveGroupFailed(exception));
        executeTask(leaveGroupTask);
    }

    @Override
    public void cleanPlanCache() {
        // Clears the cached subscription, then overwrites the stored subscription with a blank
        // MySubscription and empties the stored group id, so later getGroupId calls read the
        // cleared value.
        MySubscriptionController.clearSubscriptionCache(context);

        MySubscription mySubscription = new MySubscription();
        mySubscription.saveSharedPreference(context);

        User user = User.loadSharedPreference(context);
        user.setGroupId("");
        user.saveSharedPreference(context);
    }

    @Override
    public void updateMemberName(final MemberNameUpdate memberUpdate) {
        EditProfileTask updateMemberTask = new EditProfileTask(context);
        updateMemberTask.setName(memberUpdate.getEditedName());
        updateMemberTask.setOnRequestSuccess((b) -> {
            // The whole edited name is saved as the first name and the second name is blanked, so
            // a former two-part name is stored as one.
            User.saveName(context, memberUpdate.getEditedName());
            User.saveSecName(context, "");
            presenter.onUpdateMemberNameSucceed(memberUpdate.getEditedName());
        });
        // On failure nothing is saved locally, and the original update object goes back to the
        // presenter.
        updateMemberTask.setOnRequestFailed((e) -> presenter.onUpdateMemberNameFailed(e, memberUpdate));
        executeTask(updateMemberTask);
    }
}
