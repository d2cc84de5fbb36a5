/*
 * Presents the logged-in member's family plan screen: the plan header or exit button by role, the
 * member's name and mail, and two flows, renaming and leaving the group. Renaming is a two-click
 * toggle: the first click opens the name input, the second validates and sends a MemberNameUpdate
 * holding the old and new name. Request methods show loading and call the model without callbacks;
 * the onRequestLeaveGroup and onUpdateMemberName methods hide loading and update the view, with
 * retry dialogs that resend the same request.
 */
package com.alrarix.presenter;

import com.alrarix.enums.FamilyPlanMemberStatus;
import com.alrarix.interfaces.mvp.FPLoggedMemberMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;
import com.alrarix.utils.FamilyPlanUtils;
import com.draralor.imk.utils.Util;

import java.util.List;

public class FPLoggedMemberPresenter extends FamilyPlanBasePresenter<FPLoggedMemberMVP.Model, FPLoggedMemberMVP.View>
        implements FPLoggedMemberMVP.Presenter {

    private final static String EMPTY_TYPED_NAME_KEY = "required_field";
    private final static String FORBIDDEN_TYPED_NAME_KEY = "alert_perfil_no_name";
    private final static String MEMBER_NAME_HINT_KEY = "family_plan_logged_member_member_name_hint";
    /**
     * Resolved once, at class initialization, from the ApaManager singleton's metadata, so every
     * instance shares that value.
     */
    private final static String USER_NAME_TEXT_HINT = ApaManager.getInstance().getMetadata().getString(MEMBER_NAME_HINT_KEY);
    private final static String EDIT_NAME_BUTTON_KEY = "family_plan_home_member_item_edit_name";
    private final static String SAVE_EDIT_BUTTON_KEY = "family_plan_home_member_item_save_name";

    public FPLoggedMemberPresenter(FPLoggedMemberMVP.View view) {
        super(view);
    }

    @Override
    public void configureViewContent(List<GroupInfoResponse.Member> planMembersList, GroupInfoResponse.Member loggedUser) {

        //Set Plan Status Header
        if (FamilyPlanUtils.getRoleFromMember(loggedUser).equals(FamilyPlanMemberStatus.ADMIN)) {
            final int membersLimit = PLAN_MEMBERS_LIMIT;
            final int placeHolderPosition = FamilyPlanUtils.getFirstInvitePlaceHolderPosition(planMembersList, membersLimit);
            final int remainingMembers = membersLimit - placeHolderPosition;
            setPlanStatusLabel(remainingMembers);
        } else if (!FamilyPlanUtils.getRoleFromMember(loggedUser).equals(FamilyPlanMemberStatus.EXPELLED)) {
            view.enableExitGroupButton();
        }

        // The name is shown trimmed, so surrounding spaces never reach the input.
        view.setUserNameText(loggedUser.getName().trim());

        view.setUserNameHint(USER_NAME_TEXT_HINT);
        view.enableUpdateMemberNameListeners();

        //configureToolbar.
        configureToolBar();

        // The mail is shown only when partner content exists and its mail is non-empty; otherwise
        // the mail field is left untouched.
        final GroupInfoResponse.PartnerContent partnerContent = FamilyPlanUtils.getContentForMX(loggedUser);
        if (partnerContent != null) {
            final String memberMail = partnerContent.getUserEmail();
            if (Util.isNotEmpty(memberMail)) {
                view.setUserMail(memberMail);
            }
        }
    }

    @Override
    public void onRequestLeaveGroupFailed(final Throwable throwable) {
        view.hideLoadingImmediately();
        // Retry goes through requestLeaveGroup, which shows loading again; cancelling only toasts
        // the error message when a throwable was passed.
        view.showRetryDialog(() -> {
                    requestLeaveGroup();
                },
                () -> {
                    if (throwable != null) {
                        view.openToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onRequestLeaveGroupSucceed() {
        // The plan cache is cleaned before the admin's name or mail is taken from the group
        // members for the farewell toast.
        model.cleanPlanCache();
        view.hideLoadingImmediately();

        final String adminName = FamilyPlanUtils.getAdminMemberNameOrEmail(model.getGroupMembers());
        final String message = String.format(apaManager.getMetadata().getString("family_plan_member_leave"), adminName);
        view.openToast(message);
        view.showFamilyPlanHome();
    }

    @Override
    public void onUpdateMemberNameFailed(final Throwable throwable, final MemberNameUpdate memberData) {
        view.hideLoadingImmediately();
        // Retry resends the same MemberNameUpdate; cancelling restores the previous name and the
        // edit label, leaving the view as it was before the edit.
        view.showRetryDialog(() -> {
                    view.showLoading();
                    model.updateMemberName(memberData);
                },
                () -> {
                    view.setUserNameText(memberData.getPreviousName());
                    view.setMemberNameButtonLabel(apaManager.getMetadata().getString(EDIT_NAME_BUTTON_KEY));
                });
    }

    @Override
    public void onUpdateMemberNameSucceed(final String updatedMemberName) {
        view.hideLoadingImmediately();
        view.setUserNameText(updatedMemberName);
        view.updateMemberName(updatedMemberName);
        view.setMemberNameButtonLabel(apaManager.getMetadata().getString(EDIT_NAME_BUTTON_KEY));
    }

    @Override
    public void requestLeaveGroup() {
        view.showLoading();
        model.callLeaveGroupRequest();
    }

    @Override
    public void updateMemberName(String typedName, String previousName, boolean isInputEnabled) {

        // With the input disabled this click opens editing: the button switches to the save label
        // and the input is filled with the current name.
        if (!isInputEnabled) {
            model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE",
                    "ANALYTICS_KEY_LABEL_MODIFY_NAME");
            view.setMemberNameButtonLabel(apaManager.getMetadata().getString(SAVE_EDIT_BUTTON_KEY));
            view.enableNameInput(previousName);
        } else {
            // Empty and invalid names get different toasts, then the label and text are reset and
            // no request is sent.
            if (Util.isEmpty(typedName) || !Util.isValidPersonName(typedName)) {
                final String message = apaManager.getMetadata().getString(
                        Util.isEmpty(typedName) ? EMPTY_TYPED_NAME_KEY : FORBIDDEN_TYPED_NAME_KEY);
                view.openToast(message);
                view.setMemberNameButtonLabel(apaManager.getMetadata().getString(EDIT_NAME_BUTTON_KEY));
                view.setUserNameText(previousName);
                return;
            }

            model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE",
                    "ANALYTICS_KEY_LABEL_SAVE");

            view.showLoading();
            // The update carries the previous name, so a failed request can restore it on cancel.
            model.updateMemberName(new MemberNameUpdate(previousName, typedName, 0));
        }
    }
}
