/*
 * Contracts for the detail screen of one group member. The view offers two confirmation dialogs,
 * one for removing a dependent and one for cancelling an invite. The presenter's invoke methods
 * hand the member to the model's matching request methods. Those methods return void, so the
 * outcome comes through the presenter's Succeed and Failed hooks, each of which carries the same
 * member.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.models.GroupInfoResponse;

import java.util.List;

public interface FPMemberDetailMVP {

    interface View extends FamilyPlanBaseMVP.View {

        void setMemberIdLabel(String memberName);

        void showMailView(String mail);

        void showFamilyPlanHome();

        /**
         * The label comes from the caller, so one button serves both the delete case and the
         * cancel case.
         */
        void enableDeleteOrCancelButton(String viewTextLabel);

        void hideDeleteOrCancelButton();

        void showPendingMemberStatus(String nameViewLabel);

        void showRemoveDependentDialog();

        void showCancelInviteDialog();
    }

    interface Presenter extends FamilyPlanBaseMVP.Presenter<FPMemberDetailMVP.Model> {

        void showDialogForMember(GroupInfoResponse.Member selectedMember);

        /**
         * Receives the full group list alongside the chosen member.
         */
        void configureViewContent(GroupInfoResponse.Member member, List<GroupInfoResponse.Member> groupMembers);

        void invokeCancelInvite(GroupInfoResponse.Member selectedMember);

        void invokeRemoveDependent(GroupInfoResponse.Member selectedMember);

        void onCancelInviteSucceed(GroupInfoResponse.Member user);

        void onCancelInviteFailed(Throwable throwable, GroupInfoResponse.Member user);

        void onRemoveDependentSucceed(GroupInfoResponse.Member user);

        void onRemoveDependentFailed(Throwable throwable, GroupInfoResponse.Member user);

        void sendAnalyticCancel();

        void sendAnalyticDelete();

        void sendAnalyticAccept();
    }

    interface Model extends FamilyPlanBaseMVP.Model {

        void doRemoveDependentRequest(GroupInfoResponse.Member member);

        void doCancelInviteRequest(GroupInfoResponse.Member member);
    }

}
