/*
 * Shows the details of one selected invited member: plan status, a name or id label, an optional
 * pending status and mail, and a button that cancels the invite or removes the dependent. onCreate
 * decodes the selected member and the member list from JSON arguments. onViewCreated binds the
 * views and hands both to presenter.configureViewContent. The button passes selectedMember to
 * presenter.showDialogForMember. Each of the two dialogs sends a delete analytic when opened. On
 * confirm it sends an accept analytic and calls the matching invoke method with the same member;
 * on cancel it sends only the cancel analytic.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.FPMemberDetailMVP;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.mvp.models.FPMemberDetailModel;
import com.alrarix.presenter.FPMemberDetailPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;

import java.lang.reflect.Type;
import java.util.List;

@Instrumented
public class FamilyPlanMemberDetailFragment extends AbstractFragment implements FPMemberDetailMVP.View {
    public static final String SELECTED_MEMBER_KEY = "selectedMember";
    public static final String PLAN_MEMBERS_LIST_MDF_KEY = "planMembersListKey";

    private TextView tvPlanStatus;
    private TextView tvMemberName;
    private TextView tvMemberStatus;
    private TextView tvMemberMail;
    private TextView tvMailHeader;
    private Button btnCancelOrDeleteMember;

    private FPMemberDetailMVP.Presenter presenter;
    /**
     * Decoded as an InviteMember rather than a Member, and passed unchanged to the presenter, the
     * dialogs and the invoke calls.
     */
    private GroupInfoResponse.InviteMember selectedMember;
    private List<GroupInfoResponse.Member> planMembers;


    public FamilyPlanMemberDetailFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either key may be absent; its field then stays null and is still handed to
        // configureViewContent.
        if (getArguments() != null){
            if (getArguments().containsKey(PLAN_MEMBERS_LIST_MDF_KEY)){
                Type groupMemberList = new TypeToken<List<GroupInfoResponse.Member>>(){}.getType();
                planMembers = new Gson().fromJson(getArguments().getString(PLAN_MEMBERS_LIST_MDF_KEY),
                        groupMemberList);
            }

            if (getArguments().containsKey(SELECTED_MEMBER_KEY)){
                selectedMember = new Gson().fromJson(getArguments().getString(SELECTED_MEMBER_KEY),
                        GroupInfoResponse.InviteMember.class);
            }
        }

        // The model's constructor takes the presenter, so the presenter is created first and the
        // model is attached afterwards.
        FPMemberDetailPresenter detailPresenter = new FPMemberDetailPresenter(this);
        presenter = detailPresenter;
        detailPresenter.setModel(new FPMemberDetailModel(detailPresenter, getContext(), mAnalyticsManager));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_plan_member_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextViewFunctions.setRobotoFontAllViews(this);
        tvPlanStatus = view.findViewById(R.id.family_plan_member_detail_tv_plan_status);
        tvMemberName = view.findViewById(R.id.family_plan_member_detail_tv_member_name);
        tvMemberStatus = view.findViewById(R.id.family_plan_member_detail_tv_member_status);
        tvMemberMail = view.findViewById(R.id.family_plan_member_detail_tv_member_mail);
        tvMailHeader = view.findViewById(R.id.family_plan_member_detail_tv_mail_header);
        btnCancelOrDeleteMember = view.findViewById(R.id.family_plan_member_detail_btn_cancel_delete);

        // Must follow the findViewById lines, because the presenter's view callbacks write into
        // those fields.
        presenter.configureViewContent(selectedMember, planMembers);
    }

    @Override
    public void openToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPlanStatusLabel(String statusMessage) {
        tvPlanStatus.setText(Html.fromHtml(statusMessage));
    }

    @Override
    public void setMemberIdLabel(String memberId) {
        tvMemberName.setText(memberId);
    }

    @Override
    public void showPendingMemberStatus(String pendingStatusString) {
        // The visibility is set before the text; the status row stays as the layout defines it
        // until the presenter calls this method.
        tvMemberStatus.setVisibility(View.VISIBLE);
        tvMemberStatus.setText(pendingStatusString);
    }
    @Override
    public void showMailView(String memberMail) {
        // The header and the mail value are made visible together, so the label never shows
        // without its address.
        tvMailHeader.setVisibility(View.VISIBLE);
        tvMemberMail.setVisibility(View.VISIBLE);
        tvMemberMail.setText(memberMail);

    }

    @Override
    public void enableDeleteOrCancelButton(String buttonLabel) {
        btnCancelOrDeleteMember.setVisibility(View.VISIBLE);
        btnCancelOrDeleteMember.setText(buttonLabel);
        // The lambda reads selectedMember when the button is tapped, and the presenter decides
        // which dialog follows.
        btnCancelOrDeleteMember.setOnClickListener(v-> presenter.showDialogForMember(selectedMember));
    }

    @Override
    public void hideDeleteOrCancelButton() {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        btnCancelOrDeleteMember.setVisibility(View.GONE);
    }

    @Override
    public void showCancelInviteDialog() {
        // The delete analytic is sent as the dialog opens. On confirm, the accept analytic is sent
        // before the cancel-invite request; the lambda sends the cancel analytic.
        presenter.sendAnalyticDelete();
        DialogCustom.DialogCancelInvite(getActivity(), selectedMember, new DialogCustom.CallbackDialogSuccess() {
            @Override
            public <T> void onSuccess(T... args) {
                presenter.sendAnalyticAccept();
                presenter.invokeCancelInvite(selectedMember);
            }
        }, () -> presenter.sendAnalyticCancel()).show();
    }

    @Override
    public void showRemoveDependentDialog() {
        // Same analytic order as showCancelInviteDialog, but confirming calls
        // invokeRemoveDependent for the selected member.
        presenter.sendAnalyticDelete();
        DialogCustom.DialogDeleteDependent(getActivity(), selectedMember, new DialogCustom.CallbackDialogSuccess() {
            @Override
            public <T> void onSuccess(T... args) {
                presenter.sendAnalyticAccept();
                presenter.invokeRemoveDependent(selectedMember);
            }
        }, () -> presenter.sendAnalyticCancel()).show();
    }

    @Override
    public void configureToolBar(String toolBarTitle) {
        // uiCallback takes precedence over profileMenuCallback; if neither is set, the toolbar is
        // left unchanged.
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
        // Goes back through the same callback precedence used by configureToolBar.
        if (uiCallback != null){
            uiCallback.backNavigation();
        }else if( profileMenuCallback != null){
            profileMenuCallback.onBackNavigation();
        }
    }
}
