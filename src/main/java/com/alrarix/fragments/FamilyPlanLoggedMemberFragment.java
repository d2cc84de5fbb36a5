/*
 * Shows a plan member's own screen: plan status, email, an editable name, and an option to leave
 * the group. onCreate decodes the member list and the member under LOGGED_USER_KEY from JSON
 * arguments. It gives the list to the model before attaching the model to the presenter.
 * onViewCreated passes both values to presenter.configureViewContent, which drives the view
 * methods below. Name edits send the current text, the stored name and the field's enabled flag to
 * presenter.updateMemberName. Leaving the group first goes through a confirmation dialog and only
 * then calls presenter.requestLeaveGroup.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ApaButton;
import com.alrarix.interfaces.mvp.FPLoggedMemberMVP;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.mvp.models.FPLoggedMemberModel;
import com.alrarix.presenter.FPLoggedMemberPresenter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.MySubscription;

import java.lang.reflect.Type;
import java.util.List;

@Instrumented
public class FamilyPlanLoggedMemberFragment extends AbstractFragment implements FPLoggedMemberMVP.View {
    /**
     * Has the same string value as the list keys in the invite and detail fragments.
     */
    public static final String PLAN_MEMBERS_LIST_KEY = "planMembersListKey";
    public static final String LOGGED_USER_KEY = "loggedUserKey";

    private TextView tvPlanStatus;
    private TextInputEditText etMemberName;
    private ApaButton btnMemberName;

    private FPLoggedMemberMVP.Presenter presenter;
    /**
     * Decoded from LOGGED_USER_KEY. updateMemberName changes its name in place, and the listeners
     * read getName() on each event, so later comparisons use the updated name.
     */
    private GroupInfoResponse.Member loggedMember;
    private List<GroupInfoResponse.Member> planMembers;

    public FamilyPlanLoggedMemberFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both argument keys are optional; a missing key leaves its field null, and that null is
        // passed on to the model and the presenter.
        if (getArguments() != null){
            if (getArguments().containsKey(PLAN_MEMBERS_LIST_KEY)){
                Type groupMemberList = new TypeToken<List<GroupInfoResponse.Member>>(){}.getType();
                planMembers = new Gson().fromJson(getArguments().getString(PLAN_MEMBERS_LIST_KEY),
                        groupMemberList);
            }

            if (getArguments().containsKey(LOGGED_USER_KEY)){
                // A single object with no generic type, so the class literal is enough and no
                // TypeToken is needed.
                loggedMember = new Gson().fromJson(getArguments().getString(LOGGED_USER_KEY),
                        GroupInfoResponse.Member.class);
            }
        }

        FPLoggedMemberPresenter loggedMemberPresenter = new FPLoggedMemberPresenter(this);
        presenter = loggedMemberPresenter;
        FPLoggedMemberMVP.Model model = new FPLoggedMemberModel(loggedMemberPresenter, getContext(), mAnalyticsManager);
        // The model receives the member list directly through setGroupMembers, before the
        // presenter is given the model.
        model.setGroupMembers(planMembers);
        presenter.setModel(model);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_plan_logged_member, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextViewFunctions.setRobotoFontAllViews(this);
        tvPlanStatus = view.findViewById(R.id.family_plan_logged_member_tv_plan_status);
        etMemberName = view.findViewById(R.id.family_plan_logged_member_et_member_name);
        btnMemberName = view.findViewById(R.id.family_plan_logged_member_btn_member_name);

        // The view callbacks use tvPlanStatus, etMemberName and btnMemberName, so this must run
        // after they are bound.
        presenter.configureViewContent(planMembers, loggedMember);
    }


    @Override
    public void setMemberNameButtonLabel(String buttonLabel) {
        btnMemberName.setText(buttonLabel);
    }

    @Override
    public void setPlanStatusLabel(String planStatusHeader) {
        tvPlanStatus.setText(Html.fromHtml(planStatusHeader));
        tvPlanStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserMail(String userMail) {
        // The mail view is looked up on demand rather than cached in a field, and it becomes
        // visible only once a mail is supplied.
        TextView tvMail = shouldGetView().findViewById(R.id.family_plan_logged_member_tv_member_mail);
        tvMail.setText(userMail);
        tvMail.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserNameHint(String textHint) {
        etMemberName.setHint(textHint);
    }

    @Override
    public void setUserNameText(String userName) {
        etMemberName.setText(userName);
        // Showing the stored name also disables the field, so it stays read-only until
        // enableNameInput turns it back on.
        etMemberName.setEnabled(false);
    }

    @Override
    public void updateMemberName(String memberName) {
        loggedMember.setName(memberName);
    }

    @Override
    public void enableNameInput(String namePlaceHolder) {
        etMemberName.setEnabled(true);
        etMemberName.setText(namePlaceHolder);
        // Places the cursor after the last character; for example, a 6-character placeholder puts
        // the cursor at index 6.
        etMemberName.setSelection(namePlaceHolder.length());
        etMemberName.requestFocus();
    }

    @Override
    public void enableUpdateMemberNameListeners() {
        // The listeners are attached only if the text is non-null at setup time; each lambda reads
        // the current text again when it fires.
        if (etMemberName.getText() != null){
            btnMemberName.setOnClickListener(v ->{
                // The enabled flag tells the presenter whether the field was editable at the
                // moment of the press.
                presenter.updateMemberName(etMemberName.getText().toString(),
                        loggedMember.getName(),
                        etMemberName.isEnabled());
            });

            etMemberName.setOnEditorActionListener((v, actionId, event) -> {
                // The Done key sends the same three values as the button; other editor actions
                // return false and fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.updateMemberName(etMemberName.getText().toString(),
                            loggedMember.getName(),
                            etMemberName.isEnabled());
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void configureToolBar(String toolBarTitle) {
        if (uiCallback != null){
            uiCallback.showBackNavigation(true);
            uiCallback.setToolbarTitle(toolBarTitle);
        }else if( profileMenuCallback != null){
            profileMenuCallback.showBack(true);
            profileMenuCallback.showToolbarTitle(toolBarTitle);
        }
    }

    @Override
    public void showFamilyPlanHome() {
        if (uiCallback!= null){
            uiCallback.backNavigation();
        }else if( profileMenuCallback != null){
            profileMenuCallback.onBackNavigation();
        }
    }

    @Override
    public void showConfirmExitDialog() {
        if (getActivity() != null){
            // Title and message come from metadata under fixed keys. The message is a format
            // template, and String.format fills its placeholder with the subscription's formatted
            // expiry date.
            String title = mApaManager.getMetadata().getString("alert_family_plan_abandon_title");
            String message = mApaManager.getMetadata().getString(
                    "alert_family_plan_abandon_content_with_expiry_date");

            String expirationDateFormatted = MySubscription.getInstance(activity).getExpirationDateFormatted();
            message = String.format(message, expirationDateFormatted);

            // Confirming the dialog triggers the leave-group request; the dialog is built only
            // when the fragment is attached to an activity.
            DialogCustom.getExitFamilyPlanConfirmDialog(getActivity(),  new DialogCustom.CallbackDialogSuccess() {
                @Override
                public <T> void onSuccess(T... args) {
                    presenter.requestLeaveGroup();
                }
            }, null, title, message).show();
        }
    }

    @Override
    public void enableExitGroupButton() {
        // The exit link is made visible and clickable only when the presenter calls this method; a
        // tap opens the confirmation dialog rather than leaving the group directly.
        TextView tvExitPlan = shouldGetView().findViewById(R.id.family_plan_logged_member_tv_exit_plan);
        tvExitPlan.setVisibility(View.VISIBLE);
        tvExitPlan.setOnClickListener(v -> showConfirmExitDialog());
    }
}
