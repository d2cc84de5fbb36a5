/*
 * Runs the screen where an email address is typed in to invite someone into the family plan,
 * acting as the passive view that the presenter drives through the FPInviteMemberMVP.View methods
 * below. onCreate decodes the plan member list from a JSON argument and builds the presenter and
 * model. onViewCreated binds the views and hands that list to presenter.configureViewContent. Both
 * the keyboard Done action and the invite button pass the typed text to
 * presenter.shouldConfirmDialogBeShown. When the confirmation dialog calls back through
 * inviteRequestConfirmed, the address is checked against existing members before the invite
 * request goes out.
 */
package com.alrarix.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ApaButton;
import com.alrarix.dialogs.ConfirmInviteDialog;
import com.alrarix.interfaces.ConfirmInviteDialogCallback;
import com.alrarix.interfaces.mvp.FPInviteMemberMVP;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.mvp.models.FPInviteMemberModel;
import com.alrarix.presenter.FPInviteMemberPresenter;
import com.alrarix.utils.FamilyPlanUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.utils.Util;

import java.lang.reflect.Type;
import java.util.List;

@Instrumented
public class FamilyPlanInviteMemberFragment extends AbstractFragment implements ConfirmInviteDialogCallback, FPInviteMemberMVP.View {
    /**
     * Argument key whose value is the member list as a JSON string; it has the same value as
     * PLAN_MEMBERS_LIST_KEY and PLAN_MEMBERS_LIST_MDF_KEY in the sibling fragments.
     */
    public static final String PLAN_MEMBERS_LIST_IMF_KEY = "planMembersListKey";

    private TextView tvPlanStatus;
    private ApaButton btnInviteMember;
    private TextInputEditText etMailInput;

    private FPInviteMemberMVP.Presenter presenter;
    /**
     * Filled in onCreate only when the argument key is present, otherwise it stays null;
     * inviteRequestConfirmed scans it for duplicate emails.
     */
    private List<GroupInfoResponse.Member> planMembers;

    public FamilyPlanInviteMemberFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey(PLAN_MEMBERS_LIST_IMF_KEY)){
            // The TypeToken keeps the generic element type, so Gson builds Member objects; with a
            // plain List.class it would produce untyped maps.
            Type groupMemberList = new TypeToken<List<GroupInfoResponse.Member>>(){}.getType();
            planMembers = new Gson().fromJson(getArguments().getString(PLAN_MEMBERS_LIST_IMF_KEY),
                    groupMemberList);

        }

        // The model's constructor takes the presenter, so the presenter has to exist before the
        // model is built and attached with setModel.
        FPInviteMemberPresenter invitePresenter = new FPInviteMemberPresenter(this);
        presenter = invitePresenter;
        invitePresenter.setModel(new FPInviteMemberModel(invitePresenter, getContext(), mAnalyticsManager));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_plan_invite_member, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvPlanStatus = view.findViewById(R.id.family_plan_invite_member_tv_plan_status);
        btnInviteMember = view.findViewById(R.id.family_plan_invite_member_btn_invite);
        etMailInput = view.findViewById(R.id.family_plan_invite_member_et_invite_mail_input);

        TextViewFunctions.setRobotoFontAllViews(this);
        TextViewFunctions.setRobotoTypeface(context, btnInviteMember, "-Medium.ttf");

        // View callbacks such as configureMailInput and setPlanStatusLabel use the fields bound
        // above, so this call has to come after the findViewById lines.
        presenter.configureViewContent(planMembers);
    }

    @Override
    public void configureMailInput(String mailHint) {
        etMailInput.setHint(mailHint);
        // Only IME_ACTION_DONE is consumed by returning true; other actions return false, so the
        // editor's default handling still runs.
        etMailInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Util.hideKeyboard(etMailInput);
                // getText can return null, so the presenter is only called when there is text to
                // convert.
                if (etMailInput.getText() != null) {
                    presenter.shouldConfirmDialogBeShown(etMailInput.getText().toString());
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public void configureToolBar(String toolBarTitle) {
        // The host may supply either callback; uiCallback wins when both are set, and the toolbar
        // is left unchanged when neither is.
        if (uiCallback != null){
            uiCallback.showBackNavigation(true);
            uiCallback.setToolbarTitle(toolBarTitle);
        }else if( profileMenuCallback != null){
            profileMenuCallback.showBack(true);
            profileMenuCallback.showToolbarTitle(toolBarTitle);
        }
    }

    @Override
    public void enableInviteButton() {
        // The button gets a click listener from this class only after the presenter calls
        // enableInviteButton.
        btnInviteMember.setOnClickListener(v -> {
            Util.hideKeyboard(etMailInput);
            presenter.shouldConfirmDialogBeShown(etMailInput.getText().toString());
        });
    }

    @Override
    public void inviteRequestConfirmed(String mailToInvite) {
        // The match ignores letter case, so a stored email that differs from the typed one only in
        // capitalisation counts as a duplicate. Members with an empty email are skipped. The first
        // match reports an invalid-invitation key to the presenter and returns without sending a
        // request.
        for (GroupInfoResponse.Member member : planMembers){
            if ( Util.isNotEmpty(FamilyPlanUtils.getUserEmail(member)) &&
                    FamilyPlanUtils.getUserEmail(member).equalsIgnoreCase(mailToInvite)){
                presenter.onInvalidMemberError(FamilyPlanUtils.getInvalidInvitationKeyForAPA(member, mailToInvite));
                return;
            }
        }

        presenter.callInviteMemberRequest(mailToInvite);
    }

    @Override
    public void openToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPlanStatusLabel(String statusMessage) {
        // The status message is parsed as HTML, so any markup in the string is shown as styling
        // rather than as literal tags.
        tvPlanStatus.setText(Html.fromHtml(statusMessage));
    }

    @Override
    public void showAcceptDialogMessage(String message, DialogInterface.OnDismissListener dismissListener) {
        if (getActivity() != null){
            // Only the message and the last argument carry text. That last argument is a label
            // read from mApaManager metadata under a key held in a string resource.
            View dialogView = DialogCustom.alertStyleOnboardingFactory(getActivity().getLayoutInflater(),
                    "",
                    message,
                    "",
                    "",
                    mApaManager.getMetadata().getString(getString(R.string.all_accept_button_lbl_apa_key)));

            DialogCustom alertStyleDialog = new DialogCustom(getActivity(), dialogView, false);
            // The right button only dismisses the dialog. Because the dialog is not cancelable,
            // this button (or a programmatic dismiss) is how it closes, and the caller's
            // dismissListener then runs.
            dialogView.findViewById(R.id.btn_right).setOnClickListener(v -> alertStyleDialog.dismiss());
            alertStyleDialog.setCancelable(false);
            alertStyleDialog.setOnDismissListener(dismissListener);
            alertStyleDialog.show();
        }
    }

    @Override
    public void showConfirmInviteDialog(String invitingMail) {
        // The invite analytic is sent each time the dialog is shown, before the user has confirmed
        // anything.
        presenter.sendAnalyticInvite();
        // This fragment is passed as the ConfirmInviteDialogCallback, so a confirmation comes back
        // through inviteRequestConfirmed. The dialog lives in the child fragment manager under its
        // simple class name.
        ConfirmInviteDialog.newInstance(this, invitingMail)
                .show(getChildFragmentManager(), ConfirmInviteDialog.class.getSimpleName());
    }

    @Override
    public void showFamilyPlanHome() {
        // Navigates back through whichever host callback is set, with the same uiCallback-first
        // precedence as configureToolBar.
        if (uiCallback != null){
            uiCallback.backNavigation();
        }else if( profileMenuCallback != null){
            profileMenuCallback.onBackNavigation();
        }
    }
}
