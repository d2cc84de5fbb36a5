/*
 * Drives the detail screen for one family-plan member. configureViewContent fills the screen from
 * the selected member and the plan's member list: toolbar, remaining-spots label, status text, the
 * delete/cancel button and the identity label. showDialogForMember picks the confirmation dialog
 * from the member's role. The invoke methods show loading and hand the request to the model, which
 * answers through the matching on...Succeed or on...Failed callback. Success toasts a formatted
 * message and returns to the plan home, while failure offers a retry of the same request. The
 * model must be set through the inherited setModel before any invoke call.
 */
package com.alrarix.presenter;

import com.alrarix.enums.FamilyPlanMemberStatus;
import com.alrarix.interfaces.mvp.FPMemberDetailMVP;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.utils.FamilyPlanUtils;
import com.draralor.imk.utils.Util;

import java.util.List;

public class FPMemberDetailPresenter extends FamilyPlanBasePresenter<FPMemberDetailMVP.Model, FPMemberDetailMVP.View>
        implements FPMemberDetailMVP.Presenter {

    public FPMemberDetailPresenter(FPMemberDetailMVP.View view) {
        super(view);
    }

    @Override
    public void configureViewContent(GroupInfoResponse.Member selectedMember, List<GroupInfoResponse.Member> planMembers) {
        configureToolBar();
        // Free spots are the limit minus the position of the first invite placeholder in the list.
        // With a limit of 5 and the placeholder at position 3, the status label is built for 2
        // spots.
        int leftSpots = PLAN_MEMBERS_LIMIT - FamilyPlanUtils.getFirstInvitePlaceHolderPosition(planMembers, PLAN_MEMBERS_LIMIT);
        setPlanStatusLabel(leftSpots);
        // Only pending members get the extra status text, which is built from the member's role
        // string.
        if (FamilyPlanUtils.getRoleFromMember(selectedMember).equals(FamilyPlanMemberStatus.PENDING)) {
            view.showPendingMemberStatus(FamilyPlanUtils.getRoleStringFromMember(selectedMember));
        }
        // Expelled members have no delete/cancel button. Every other role gets one, and its label
        // is read from APA metadata under a key chosen for that member.
        if (FamilyPlanUtils.getRoleFromMember(selectedMember).equals(FamilyPlanMemberStatus.EXPELLED)) {
            view.hideDeleteOrCancelButton();
        } else {
            view.enableDeleteOrCancelButton(apaManager.getMetadata().getString(FamilyPlanUtils.getCancelOrDeleteButtonKeyForAPA(selectedMember)));
        }
        // The name wins as the identity label when it is non-empty, and the email is then shown in
        // its own view if present. Without a name the email becomes the label. With neither,
        // setMemberIdLabel is not called at all.
        GroupInfoResponse.PartnerContent partnerContent = FamilyPlanUtils.getContentForMX(selectedMember);
        if (Util.isNotEmpty(selectedMember.getName())) {
            view.setMemberIdLabel(selectedMember.getName());
            if (partnerContent != null && Util.isNotEmpty(partnerContent.getUserEmail())) {
                view.showMailView(partnerContent.getUserEmail());
            }
        } else if (partnerContent != null && Util.isNotEmpty(partnerContent.getUserEmail())) {
            view.setMemberIdLabel(partnerContent.getUserEmail());
        }
    }

    @Override
    public void invokeCancelInvite(GroupInfoResponse.Member selectedMember) {
        view.showLoading();
        model.doCancelInviteRequest(selectedMember);
    }

    @Override
    public void invokeRemoveDependent(GroupInfoResponse.Member selectedMember) {
        view.showLoading();
        model.doRemoveDependentRequest(selectedMember);
    }

    @Override
    public void onCancelInviteFailed(Throwable errorResponse, GroupInfoResponse.Member selectedMember) {
        view.hideLoadingImmediately();
        // The retry action re-runs invokeCancelInvite for the same member, so loading is shown
        // again and a new request is made.
        view.showRetryDialog(() -> invokeCancelInvite(selectedMember), null);
    }

    @Override
    public void onCancelInviteSucceed(GroupInfoResponse.Member selectedMember) {
        view.hideLoadingImmediately();
        String cancelInviteMessage = apaManager.getMetadata().getString("family_plan_home_invite_cancelled_confirmation");
        // The metadata string is a format pattern, and the member's name or mail is substituted
        // into it.
        String toastMessage = String.format(cancelInviteMessage, FamilyPlanUtils.getUserNameOrMail(selectedMember));
        view.openToast(toastMessage);
        view.showFamilyPlanHome();
    }

    @Override
    public void onRemoveDependentFailed(Throwable errorResponse, GroupInfoResponse.Member selectedMember) {
        view.hideLoadingImmediately();
        view.showRetryDialog(() -> invokeRemoveDependent(selectedMember), null);
    }

    @Override
    public void onRemoveDependentSucceed(GroupInfoResponse.Member selectedMember) {
        view.hideLoadingImmediately();
        String successDeleteMemberMessage = apaManager.getMetadata().getString("family_plan_member_deletion");
        String toastMessage = String.format(successDeleteMemberMessage, FamilyPlanUtils.getUserNameOrMail(selectedMember));
        view.openToast(toastMessage);
        view.showFamilyPlanHome();
    }

    @Override
    public void sendAnalyticAccept() {
        // The three analytics methods send the same category and action and differ only in their
        // label.
        model.sendEvent(
                "ANALYTICS_KEY_CATEGORY_FAMILY_PLAN",
                "ANALYTICS_KEY_ACTION_PROFILE",
                "ANALYTICS_KEY_LABEL_ACCEPT");
    }

    @Override
    public void sendAnalyticCancel() {
        model.sendEvent(
                "ANALYTICS_KEY_CATEGORY_FAMILY_PLAN",
                "ANALYTICS_KEY_ACTION_PROFILE",
                "ANALYTICS_KEY_LABEL_CANCEL");
    }

    @Override
    public void sendAnalyticDelete() {
        model.sendEvent(
                "ANALYTICS_KEY_CATEGORY_FAMILY_PLAN",
                "ANALYTICS_KEY_ACTION_PROFILE",
                "ANALYTICS_KEY_LABEL_DELETE");
    }

    @Override
    public void showDialogForMember(GroupInfoResponse.Member currentMember) {
        // Pending members get the cancel-invite dialog, and any other role gets the
        // remove-dependent dialog.
        if (FamilyPlanUtils.getRoleFromMember(currentMember).equals(FamilyPlanMemberStatus.PENDING)) {
            view.showCancelInviteDialog();
        } else {
            view.showRemoveDependentDialog();
        }
    }
}
