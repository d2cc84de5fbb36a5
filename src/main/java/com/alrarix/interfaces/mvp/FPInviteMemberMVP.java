/*
 * Contracts for inviting a member by email into a family plan group, built on FamilyPlanBaseMVP.
 * The presenter gets its model through setModel and asks it to send the invite.
 * doInviteMemberRequest takes no callback, so the presenter's onInviteMemberRequestSucceed and
 * onInviteMemberRequestFailed methods, which both carry the email, are the outcome hooks.
 */
package com.alrarix.interfaces.mvp;

import android.content.DialogInterface;

import com.alrarix.models.GroupInfoResponse;

import java.util.List;

public interface FPInviteMemberMVP {

    interface View extends FamilyPlanBaseMVP.View {
        void enableInviteButton();

        void showConfirmInviteDialog(String mail);

        void showFamilyPlanHome();

        void configureMailInput(String email);

        /**
         * The dismiss listener lets the caller act once the message dialog closes.
         */
        void showAcceptDialogMessage(String message, DialogInterface.OnDismissListener onDismissListener);
    }

    interface Presenter extends FamilyPlanBaseMVP.Presenter<FPInviteMemberMVP.Model>{

        void callInviteMemberRequest(String message);

        void configureViewContent(List<GroupInfoResponse.Member> members);

        void onInvalidMemberError(String mail);

        void shouldConfirmDialogBeShown(String message);

        void sendAnalyticInvite();

        void onInviteMemberRequestFailed(Throwable throwable, String email);

        void onInviteMemberRequestSucceed(String email);
    }

    interface Model extends FamilyPlanBaseMVP.Model {

        void doInviteMemberRequest(String message);
    }

}
