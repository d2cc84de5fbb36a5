/*
 * Handles the family plan invite screen: it sets up the toolbar, the remaining-slots header, the
 * mail input and the invite button, validates the typed mail, and sends the invite through the
 * model. callInviteMemberRequest only starts loading and calls the model; the onInvite and
 * onInvalidMemberError methods hide loading and show a toast, an accept dialog or a retry. Texts
 * come from apaManager metadata looked up by the key constants.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.FPInviteMemberMVP;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.exceptions.PlanFamiliarException;
import com.alrarix.utils.FamilyPlanUtils;
import com.draralor.imk.utils.Util;

import java.util.List;

public class FPInviteMemberPresenter extends FamilyPlanBasePresenter<FPInviteMemberMVP.Model, FPInviteMemberMVP.View>
        implements FPInviteMemberMVP.Presenter {

    //Meta Keys
    private static final String INVITING_MAIL_INPUT_HINT = "family_plan_home_invite_mail_input";
    private static final String INVITE_SUCCEED_CONFIRMATION_KEY = "family_plan_home_invite_sent_confirmation";
    private static final String EMPTY_MAIL_TYPED_KEY = "required_field";
    private static final String INVALID_MAIL_TYPED_KEY = "EMAIL_NOT_VALID";

    public FPInviteMemberPresenter(FPInviteMemberMVP.View view) {
        super(view);
    }

    @Override
    public void callInviteMemberRequest(String invitingMail) {
        view.showLoading();
        model.doInviteMemberRequest(invitingMail);
    }

    @Override
    public void configureViewContent(List<GroupInfoResponse.Member> planMembersList) {
        configureToolBar();

        //Set Plan Status Header
        final int membersLimit = PLAN_MEMBERS_LIMIT;
        // Slots left are the limit minus the first placeholder position: with a limit of 5 and the
        // first placeholder at position 3, the header shows 2.
        final int placeHolderPosition = FamilyPlanUtils.getFirstInvitePlaceHolderPosition(planMembersList, membersLimit);
        final int remainingMembers = membersLimit - placeHolderPosition;
        setPlanStatusLabel(remainingMembers);

        //Mail hint.
        final String mail_input_hint = apaManager.getMetadata().getString(INVITING_MAIL_INPUT_HINT);
        view.configureMailInput(mail_input_hint);

        //Invite Button.
        view.enableInviteButton();
    }

    @Override
    public void onInvalidMemberError(String message) {
        view.hideLoadingImmediately();
        // Accepting the dialog returns to the family plan home.
        view.showAcceptDialogMessage(message, dialog -> {
            view.showFamilyPlanHome();
        });
    }

    @Override
    public void onInviteMemberRequestFailed(Throwable throwable, final String invitedMail) {
        view.hideLoadingImmediately();

        // A PlanFamiliarException message is mapped to an invite-specific text for the invited
        // mail; when that text is empty, and for any other error, a retry that resends the same
        // mail is offered instead.
        if (throwable instanceof PlanFamiliarException) {
            String errorMessage = ((PlanFamiliarException) throwable).getMessage();

            errorMessage = FamilyPlanUtils.getInviteErrorMessage(errorMessage, invitedMail);
            if (Util.isNotEmpty(errorMessage)) {
                view.showAcceptDialogMessage(errorMessage, null);
            } else {
                view.showRetryDialog(() -> callInviteMemberRequest(invitedMail), null);
            }
        } else {
            view.showRetryDialog(() -> callInviteMemberRequest(invitedMail), null);
        }
    }

    @Override
    public void onInviteMemberRequestSucceed(String invitedMail) {
        view.hideLoadingImmediately();
        // The confirmation text is a format template filled with the invited mail.
        String message = String.format(apaManager.getMetadata().getString(INVITE_SUCCEED_CONFIRMATION_KEY), invitedMail);
        view.openToast(message);
        view.showFamilyPlanHome();
    }

    @Override
    public void sendAnalyticInvite() {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE",
                "ANALYTICS_KEY_LABEL_INVITE");
    }

    @Override
    public void shouldConfirmDialogBeShown(String invitingMail) {
        // Empty input shows the required-field toast, a mail that fails Util.isValidMail shows the
        // invalid-mail toast, and only a valid mail opens the confirm dialog.
        if (Util.isNotEmpty(invitingMail)) {
            if (Util.isValidMail(invitingMail)) {
                view.showConfirmInviteDialog(invitingMail);
            } else {
                String message = apaManager.getMetadata().getString(INVALID_MAIL_TYPED_KEY);
                view.openToast(message);
            }
        } else {
            String message = apaManager.getMetadata().getString(EMPTY_MAIL_TYPED_KEY);
            view.openToast(message);
        }
    }
}
