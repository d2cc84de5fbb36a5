/*
 * Shows the family plan's members in a grid and passes user actions to a presenter, which pushes
 * results back through the View methods below. onCreate builds the presenter and its model from
 * the fragment arguments. onViewCreated sets up the grid and asks the presenter to fill the
 * screen, which leads to calls such as the member list setters, showHomeTicker and
 * setPlanStatusLabel. The member adapters and the confirm-invite dialog call back into the event
 * methods here, and most of those forward to the presenter. Screen changes go through the
 * ResponsiveUIActivity state machine when the fragment is hosted there, or otherwise through
 * profileMenuCallback.
 */
package com.alrarix.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.ListMembersAdapter;
import com.alrarix.adapters.TabletListMembersAdapter;
import com.alrarix.dialogs.ConfirmInviteDialog;
import com.alrarix.interfaces.ConfirmInviteDialogCallback;
import com.alrarix.interfaces.OnFamilyHomeFragmentEventCallback;
import com.alrarix.interfaces.mvp.FamilyPlanHomeMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;
import com.alrarix.models.on_fragment_event_response.SelectedMember;
import com.alrarix.mvp.models.FamilyPlanHomeModel;
import com.alrarix.presenter.FamilyPlanHomePresenter;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.utils.FamilyPlanUtils;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.UpgradeSubscriptionEvent;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.List;

/**
 * One instance plays three roles: the presenter's view, the event sink the list adapters get as
 * their callback, and the callback that showConfirmInviteDialog hands to ConfirmInviteDialog.
 */
public class FamilyPlanHomeFragment extends AbstractFragment implements FamilyPlanHomeMVP.View, OnFamilyHomeFragmentEventCallback, ConfirmInviteDialogCallback {

    public static final String DIALOG_PROVISION = "DIALOG_PROVISION";

    /**
     * Made in onCreate, and made again in onActivityResult if it is null; every user event goes
     * through it.
     */
    private FamilyPlanHomeMVP.Presenter presenter;
    private RecyclerView rvPlanMembers;
    private TextView tvPlanStatus;
    /**
     * Holds the last list given to any of the three list setters; it stays null until the
     * presenter calls one, and inviteRequestConfirmed iterates it.
     */
    private List<GroupInfoResponse.Member> mPlanMembers;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must already have its model before onViewCreated calls
        // configureViewContent.
        presenter = new FamilyPlanHomePresenter(this);
        presenter.setModel(new FamilyPlanHomeModel(presenter, getContext(), getArguments(), mAnalyticsManager));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_plan_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvPlanMembers = view.findViewById(R.id.family_plan_home_rv_plan_members);
        tvPlanStatus = view.findViewById(R.id.family_plan_home_tv_plan_status);

        TextViewFunctions.setRobotoFontAllViews(this);

        // The column count comes from a resource, so it can differ by device or orientation
        // qualifiers.
        int numberOfColumns = this.getResources().getInteger(R.integer.family_home_columns);
        // Tells RecyclerView that adapter changes never resize the view itself, which spares a
        // layout pass.
        rvPlanMembers.setHasFixedSize(true);
        rvPlanMembers.setLayoutManager(new GridLayoutManager(getContext(), numberOfColumns));

        // Must run after rvPlanMembers and tvPlanStatus are assigned, because the presenter's
        // callbacks use both fields straight away.
        presenter.configureViewContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        shouldGetView().findViewById(R.id.family_plan_home_ll_parent_container).requestFocus();
        // Toolbar changes apply only when the fragment is hosted through the profile menu
        // callback; the title text is read from the metadata key.
        if(profileMenuCallback != null) {
            profileMenuCallback.hideToolbarIcons(3);
            profileMenuCallback.showToolbarTitle(ApaManager.getInstance().getMetadata().getString("family_plan_tool_bar_title"));
            profileMenuCallback.showBack(true);
        }

        // After returning from the upsell flow, a fresh model replaces the old one so that content
        // and the ticker are rebuilt from scratch.
        if (presenter.comesFromUpsell()) {
            presenter.setModel(new FamilyPlanHomeModel(presenter, getContext(), getArguments(), mAnalyticsManager));
            presenter.configureViewContent();
            presenter.configTicker();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new layout manager is set so the column resource is read again for the new
        // configuration.
        int numberOfColumns = this.getResources().getInteger(R.integer.family_home_columns);
        rvPlanMembers.setLayoutManager(new GridLayoutManager(getContext(), numberOfColumns));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem closeMenuItem = menu.findItem(R.id.close_icon);
        // Not every host menu has the close item, so the null check keeps this from failing.
        if(closeMenuItem != null) {
            closeMenuItem.setVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 120 with RESULT_OK is acted on; any other result is ignored. The
        // presenter is rebuilt if missing before use, then the ticker is hidden and the content is
        // configured again.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            if (presenter == null) {
                presenter = new FamilyPlanHomePresenter(this);
                presenter.setModel(new FamilyPlanHomeModel(presenter, getContext(), getArguments(), mAnalyticsManager));
            }
            shouldGetView().findViewById(R.id.family_plan_home_ll_ticker).setVisibility(View.GONE);
            presenter.configureViewContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(profileMenuCallback != null) {
            // Undoes the toolbar changes that onResume made.
            profileMenuCallback.resetToolbar();
        }
    }

    @Override
    public void configureToolBar(String titleToolbar) {
        // uiCallback takes precedence over profileMenuCallback; if neither is set, nothing
        // happens. callActivityBack follows the same order.
        if(uiCallback != null) {
            uiCallback.showBackNavigation(true);
            uiCallback.setToolbarTitle(titleToolbar);
        } else if(profileMenuCallback != null) {
            profileMenuCallback.showBack(true);
            profileMenuCallback.showToolbarTitle(titleToolbar);
        }
    }

    @Override
    public void callActivityBack() {
        if(uiCallback != null) {
            uiCallback.backNavigation();
        } else if(profileMenuCallback != null) {
            profileMenuCallback.onBackNavigation();
        }
    }

    @Override
    public void updateMembersListView(List<GroupInfoResponse.Member> memberList, boolean isFamilyPlanPurchaseEnabled) {
        mPlanMembers = memberList;
        // Each list setter installs a new adapter, which rebinds the whole list, and reads the
        // current user from shared preferences on every call.
        rvPlanMembers.setAdapter(new TabletListMembersAdapter(memberList, this, User.loadSharedPreference(getContext()), isFamilyPlanPurchaseEnabled));
    }

    @Override
    public void tabletMemberSelected(SelectedMember selectedMember) {
        presenter.doActionsForDependentOrPendingMember(selectedMember);
    }

    @Override
    public void showRemoveDependentDialog(final SelectedMember member) {
        // The delete analytic is sent as soon as the dialog opens. Removal happens only in the
        // success callback, and no cancel action is passed.
        presenter.sendAnalyticDelete();
        DialogCustom.DialogDeleteDependent(shouldGetActivity(), member.getSelectedMember(),
                new DialogCustom.CallbackDialogSuccess() {
                    @Override
                    public <T> void onSuccess(T... params) {
                        presenter.removeDependent(member);
                    }
                }, null).show();
    }

    @Override
    public void loadMembersList(List<GroupInfoResponse.Member> memberList) {
        mPlanMembers = memberList;
        // The phone layout uses ListMembersAdapter, while updateMembersListView and
        // loadTabletMembersList use the tablet adapter.
        rvPlanMembers.setAdapter(new ListMembersAdapter(memberList, this, User.loadSharedPreference(getContext())));
    }

    @Override
    public void loadTabletMembersList(List<GroupInfoResponse.Member> memberList, boolean isPortraitOrientation, boolean isFamilyPlanPurchaseEnabled) {
        mPlanMembers = memberList;
        rvPlanMembers.setAdapter(new TabletListMembersAdapter(memberList, this, User.loadSharedPreference(getContext()), isFamilyPlanPurchaseEnabled));
    }

    @Override
    public void mobileMemberSelected(GroupInfoResponse.Member selectedMember, boolean isUserLoggedAsAdmin, List<GroupInfoResponse.Member> membersList) {
        presenter.executeActionsBySelection(selectedMember, isUserLoggedAsAdmin, membersList);
    }

    @Override
    public void showInviteMemberView(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("planMembersListKey", json);

        // The members list JSON goes under "planMembersListKey" in both branches. If the host is
        // neither a ResponsiveUIActivity nor a profile menu host, no screen opens.
        if (shouldGetActivity() instanceof ResponsiveUIActivity) {
            ((ResponsiveUIActivity) shouldGetActivity())
                    .alteraEstadoEExecuta(ResponsiveUIState.FAMILY_PLAN_INVITE_MEMBER.setBundle(bundle));
        } else if (profileMenuCallback != null) {
            Fragment fragment = new FamilyPlanInviteMemberFragment();
            fragment.setArguments(bundle);
            profileMenuCallback.showNewScreen(fragment);
        }
    }

    @Override
    public void showMemberDetailView(String jsonList, String gsonMember) {
        Bundle bundle = new Bundle();
        bundle.putString("planMembersListKey", jsonList);
        bundle.putString("selectedMember", gsonMember);

        // Same routing as showInviteMemberView, with the selected member added under
        // "selectedMember".
        if (shouldGetActivity() instanceof ResponsiveUIActivity) {
            ((ResponsiveUIActivity) shouldGetActivity())
                    .alteraEstadoEExecuta(ResponsiveUIState.FAMILY_PLAN_MEMBER_DETAIL.setBundle(bundle));
        } else if (profileMenuCallback != null) {
            Fragment fragment = new FamilyPlanMemberDetailFragment();
            fragment.setArguments(bundle);
            profileMenuCallback.showNewScreen(fragment);
        }
    }

    @Override
    public void showCancelInviteDialog(final SelectedMember member) {
        // The cancel analytic is sent when the dialog opens and again from the cancel listener.
        // Confirming sends the accept analytic and then cancels the invitation.
        presenter.sendAnalyticCancel();
        DialogCustom.DialogCancelInvite(shouldGetActivity(), member.getSelectedMember(), new DialogCustom.CallbackDialogSuccess() {
            @Override
            public <T> void onSuccess(T... params) {
                presenter.sendAnalyticAccept();
                presenter.cancelInvitation(member);
            }
        }, () -> presenter.sendAnalyticCancel()).show();

    }

    @Override
    public void showViewHeader() {
        shouldGetView().findViewById(R.id.family_plan_home_tv_list_header).setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlanStatusLabel(String memberStatus) {
        // The status string is parsed as HTML, so markup from the presenter is rendered and not
        // shown literally.
        tvPlanStatus.setText(Html.fromHtml(memberStatus));
        tvPlanStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTicker() {
        shouldGetView().findViewById(R.id.family_plan_home_ll_ticker).setVisibility(View.GONE);
    }

    @Override
    public void showFPUpSeller() {
        Bundle bundle = new Bundle();
        // The upsell type value is passed through the bundle to NavigationTransactionManager.
        bundle.putInt("upsellType", 64);
        redirectFPUpSellerActivity(bundle);
    }

    @Override
    public void shouldShowFPUpSeller() {
        presenter.shouldShowFPUpSeller();
    }

    @Override
    public void setPlanStatusLabelVisible(boolean isVisible) {
        // INVISIBLE keeps the label's space in the layout, unlike GONE.
        tvPlanStatus.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void redirectFPUpSellerActivity(Bundle bundle) {
        NavigationTransactionManager.showFPUpSellerActivity(this, bundle);
    }

    @Override
    public void showExitGroupConfirmDialog(List<GroupInfoResponse.Member> membersList) {
        String title = mApaManager.getMetadata().getString("alert_family_plan_abandon_title");
        String message;

        // The metadata template is formatted with the subscription's expiry date, so it needs a
        // format specifier to show that date.
        message = String.format(mApaManager.getMetadata().getString("alert_family_plan_abandon_content_with_expiry_date"),
                MySubscription.getInstance(this.activity).getExpirationDateFormatted());

        DialogCustom.getExitFamilyPlanConfirmDialog(shouldGetActivity(), new DialogCustom.CallbackDialogSuccess() {
                    @Override
                    public <T> void onSuccess(T... params) {
                        // Confirming sends the accept analytic and asks the presenter to leave the
                        // group; the cancel lambda sends the cancel analytic only.
                        presenter.sendAnalyticAccept();
                        presenter.requestGroupExit();
                    }
                }, ()-> presenter.sendAnalyticCancel(),
                title, message).show();
    }

    @Override
    public void showLoggedMemberView(String jsonList, String loggedUser) {
        Bundle bundle = new Bundle();
        bundle.putString("planMembersListKey", jsonList);
        bundle.putString("loggedUserKey", loggedUser);
        // On the responsive host this reuses the FAMILY_PLAN_MEMBER_DETAIL state with the logged
        // user's bundle. The profile menu path opens FamilyPlanLoggedMemberFragment instead.
        if (getActivity() instanceof ResponsiveUIActivity) {
            ((ResponsiveUIActivity) shouldGetActivity())
                    .alteraEstadoEExecuta(ResponsiveUIState.FAMILY_PLAN_MEMBER_DETAIL.setBundle(bundle));
        } else if (profileMenuCallback != null) {
            Fragment fragment = new FamilyPlanLoggedMemberFragment();
            fragment.setArguments(bundle);
            profileMenuCallback.showNewScreen(fragment);
        }
    }

    @Override
    public void doLeavingGroupConfirmation() {
        // Once the presenter confirms the user has left the group, the screen goes back.
        callActivityBack();
    }

    @Override
    public void editMemberName(MemberNameUpdate memberNameUpdate, List<GroupInfoResponse.Member> membersList) {
        presenter.sendAnalyticSave();
        // Hides the keyboard before the presenter updates the name.
        Util.hideKeyboard(shouldGetView());
        presenter.updateMemberName(memberNameUpdate, membersList);
    }

    @Override
    public void inviteSelected(String email) {
        Util.hideKeyboard(shouldGetView());
        presenter.doInviteFromMembersList(email);
    }

    @Override
    public void showHomeTicker(String price, String period, boolean isFamilyPlanPurchaseEnabled) {
        shouldGetView().findViewById(R.id.family_plan_home_ll_ticker).setVisibility(View.VISIBLE);
        ((TextView) shouldGetView().findViewById(R.id.family_plan_home_tv_ticker_price)).setText(price);
        ((TextView) shouldGetView().findViewById(R.id.family_plan_home_tv_ticker_periodicity)).setText(period);
        TextView buyButton = shouldGetView().findViewById(R.id.family_plan_home_tv_buy_plan);
        // The listener is replaced each time the ticker is shown. Passing a null member, a false
        // admin flag and a null list sends the presenter down its no-selection path.
        buyButton.setOnClickListener((view) -> {
            presenter.sendAnalyticBuy();
            presenter.executeActionsBySelection(null, false, null);
        });

        // When purchase is disabled only the background changes; the click listener above stays
        // attached.
        if (!isFamilyPlanPurchaseEnabled) {
            buyButton.setBackgroundResource(R.drawable.button_style_eu_disable);
        }
    }

    @Override
    public void showAcceptDialogMessage(String message, DialogInterface.OnDismissListener listener) {
        DialogCustom.simpleDialog(shouldGetActivity(), message, listener, getString(R.string.all_accept_button_lbl_apa_key));
    }

    @Override
    public void openToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clickEditButton() {
        presenter.sendAnalyticModifyName();
    }

    @Override
    public void clearEmailViews() {
        // Needs one of the list setters to have run first, because getAdapter returns null until
        // an adapter is set.
        rvPlanMembers.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showDialogSubscription() {
        SubscriptionDialogFragment subscriptionDialog = showDialogFragment(SubscriptionDialogFragment.TAG, SubscriptionDialogFragment.class);
        if (subscriptionDialog != null) {
            // Posting to a Handler on this thread delays showLabelProvision until after the
            // current message, by which point the dialog fragment has been shown.
            new Handler().post(() -> subscriptionDialog.showLabelProvision(true));
            subscriptionDialog.setCallback(new SubscriptionDialogFragment.SubscriptionDialogCallback() {

                @Override
                public void clickAccept() {
                    dismissSubscribeDialog();
                }

                @Override
                public void clickInvite() {
                    dismissSubscribeDialog();
                    Intent intent = new Intent( getActivity(), ProfileMenuActivity.class);
                    // Opens the profile menu with GOTO value 16 under request code 1000.
                    intent.putExtra(ProfileMenuActivity.GOTO, 16);
                    startActivityForResult(intent, 1000);
                }

                private void dismissSubscribeDialog() {
                }

            });
        }
    }

    @Override
    public void showFPUpSellerWithSubscription() {
        Bundle bundle = new Bundle();
        // No extras are put in the bundle for this upsell screen.
        NavigationTransactionManager.showFPHaveSubscriptionUpSellerActivity(this, bundle);
    }

    @Override
    public void showOnCreateGroupErrorAlert() {
        // Closing the error alert navigates back from the screen.
        DialogCustom.getOnCreateGroupErrorAlert(shouldGetActivity(), () -> {
            callActivityBack();
        }).show();
    }

    @Override
    public void showMessageAmcoSubscription() {
        Toast.makeText(shouldGetActivity(), ApaManager.getInstance().getMetadata().getString("fp_amco_alert"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inviteRequestConfirmed(String email) {

        for (GroupInfoResponse.Member member : mPlanMembers) {
            if (Util.isNotEmpty(FamilyPlanUtils.getUserEmail(member)) && FamilyPlanUtils.getUserEmail(member).equalsIgnoreCase(email)) {
                presenter.onInvalidMemberError(FamilyPlanUtils.getInvalidInvitationKeyForAPA(member, email));
                return;
            }
        }

        presenter.sendInviteRequest(email);
    }

    @Override
    public void upgradeSubscriptionEvent() {
        // Posts the upgrade event on the shared bus so its subscribers can react.
        BusProvider.getInstance().post(new UpgradeSubscriptionEvent(3));
    }

    @Override
    public void showConfirmInviteDialog(String email) {
        presenter.sendAnalyticAdd();
        // Shown through the child fragment manager, tagged with the dialog's class name, with this
        // fragment as its callback.
        ConfirmInviteDialog.newInstance(this, email)
                .show(getChildFragmentManager(), ConfirmInviteDialog.class.getSimpleName());
    }
}
