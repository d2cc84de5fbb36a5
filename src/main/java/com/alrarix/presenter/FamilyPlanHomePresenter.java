/*
 * Drives the family plan home screen by reacting to view actions and to the result callbacks of
 * the model, both inherited from FamilyPlanBasePresenter along with apaManager and the plan
 * limits. Loading is a chain: configureViewContent clears the cache and asks for the profile,
 * onGetProfileSucceed picks profile detail, group deletion or the offer lookup, and
 * onGetProfileDetailSucceed either requests members or shows a retry. User actions (invite, cancel
 * invite, remove dependent, rename, leave) show loading and call the model. Their success
 * callbacks hide loading and refresh the view, while failure callbacks open a retry dialog that
 * re-issues the same request. Member lists passed in are re-ordered and padded in place, so they
 * must be mutable.
 */
package com.alrarix.presenter;

import com.alrarix.enums.FamilyPlanMemberStatus;
import com.alrarix.interfaces.mvp.FamilyPlanHomeMVP;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.exceptions.PlanFamiliarException;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;
import com.alrarix.models.on_fragment_event_response.SelectedMember;
import com.alrarix.mvp.models.FamilyPlanHomeModel;
import com.alrarix.utils.FamilyPlanUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.utils.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter class for Family Plan.
 * This class is linked to Home, Member detail and Invite Member actions.
 * All the UI Logic for these UI Actions is present here.
 */
@Instrumented
public class FamilyPlanHomePresenter extends FamilyPlanBasePresenter<FamilyPlanHomeMVP.Model, FamilyPlanHomeMVP.View>
                   implements FamilyPlanHomeMVP.Presenter {

    /**
     * Keys read from apaManager's metadata to get user-facing texts. The invite and cancel
     * confirmation texts are used as format strings and receive the invited mail or the member's
     * name or mail.
     */
    private static final String FORBIDDEN_TYPED_NAME_KEY = "alert_perfil_no_name";
    private static final String INVALID_MAIL_TYPED_KEY = "EMAIL_NOT_VALID";
    private static final String EMPTY_MAIL_TYPED_KEY = "required_field";
    private static final String INVITE_SUCCEED_CONFIRMATION_KEY = "family_plan_home_invite_sent_confirmation";
    private static final String INVITE_CANCELLED_CONFIRMATION_KEY = "family_plan_home_invite_cancelled_confirmation";
    private static final String ITUNES_ERROR_ALERT_APA_KEY = "family_plan_buy_plan_itunes_error_alert";

    public FamilyPlanHomePresenter(FamilyPlanHomeMVP.View view) {
        super(view);
    }

    /**
     * This method takes the member's list and fills any missing place holder cell in it
     * in order to complete the maximum number of members allowed.
     * @param membersList The response list with all the retrieved member's data
     */
    private void fillMembersList(List<GroupInfoResponse.Member> membersList) {
        // Appends invite placeholders until the list reaches PLAN_MEMBERS_LIMIT; a list already at
        // or above the limit is left unchanged. With a limit of 5 and two members, three
        // placeholders are added. The list is mutated in place.
        int membersListSize = membersList.size();
        for (int index = membersListSize; index < FamilyPlanBasePresenter.PLAN_MEMBERS_LIMIT; index++) {
            membersList.add(FamilyPlanUtils.getInvitePlaceHolder());
        }
    }

    /**
     * This method sets the adapter attached to the members recyclerview according to the device.
     * If it's a phone, the adapter is a list and if it's a tablet, it's a grid.
     * @param membersList The response list with all the retrieved member's data
     * @param isDeviceTablet FLag that indicates if the device is a phone or a tablet
     */
    private void fillMembersListView(List<GroupInfoResponse.Member> membersList, boolean isDeviceTablet) {
        // Only the tablet grid receives orientation and the purchase flag; the phone list gets the
        // members alone.
        if (isDeviceTablet) {
            view.loadTabletMembersList(membersList, model.isPortraitOrientation(), model.isFamilyPlanPurchaseEnabled());
        } else {
            view.loadMembersList(membersList);
        }
    }

    /**
     * This method takes the member's list retrieved in the response of getGroup call and
     * re-orders it according to the role of the logged user.
     * <p>
     * If the logged USER is ADMIN:
     * <p>
     * -Admin
     * -Dependent
     * -Pending
     * -Expelled
     * <p>
     * If the logged USER is other member role:
     * <p>
     * -Logged User
     * -Admin
     * -Dependent
     * -Expelled
     * <p>
     * At last, if the logged user is the admin, the list is completed with invite place holders
     * up to the plan members limit.
     *
     * @param membersList The response list with all the retrieved member's data
     */
    private void filterMembersList(List<GroupInfoResponse.Member> membersList) {
        // Members are sorted into buckets first and then written back into the same list, so the
        // caller's list ends up re-ordered.
        GroupInfoResponse.Member adminMember = null;
        GroupInfoResponse.Member loggedUserMember = null;
        List<GroupInfoResponse.Member> dependentList = new ArrayList<>();
        List<GroupInfoResponse.Member> pendingList = new ArrayList<>();
        List<GroupInfoResponse.Member> expelledList = new ArrayList<>();

        // A one-member list is never re-ordered; it is only padded with placeholders, whatever the
        // logged user's role.
        if (membersList.size() != 1) {
            for (GroupInfoResponse.Member groupMember : membersList) {
                // The logged user is kept apart and never goes into a role bucket, so it cannot
                // appear twice. It also counts as admin when its role is ADMIN, which later
                // selects the admin ordering.
                if (model.isUserLogged(groupMember)) {
                    if (FamilyPlanUtils.getRoleFromMember(groupMember).equals(FamilyPlanMemberStatus.ADMIN)) {
                        adminMember = groupMember;
                    }
                    loggedUserMember = groupMember;
                } else {
                    // There is no default case, so members with any other role, such as
                    // placeholders, are dropped when the list is cleared below.
                    switch (FamilyPlanUtils.getRoleFromMember(groupMember)) {
                        case ADMIN:
                            adminMember = groupMember;
                            break;
                        case DEPENDENT:
                            dependentList.add(groupMember);
                            break;
                        case PENDING:
                            pendingList.add(groupMember);
                            break;
                        case EXPELLED:
                            expelledList.add(groupMember);
                            break;
                    }
                }
            }

            /*Member list cleaning for re-ordering*/
            membersList.clear();
            // The admin ordering is chosen only when the admin found is the logged user. Every
            // other user gets itself first, then the admin, and pending members are left out of
            // that view.
            if (adminMember != null && adminMember.equals(loggedUserMember)) {
                membersList.add(adminMember);
                membersList.addAll(dependentList);
                membersList.addAll(pendingList);
                membersList.addAll(expelledList);
            } else {
                membersList.add(loggedUserMember);
                membersList.add(adminMember);
                membersList.addAll(dependentList);
                membersList.addAll(expelledList);
            }
            /*If the logged user is the admin, the list is completed with invite place holders*/
            if (adminMember != null && adminMember.equals(loggedUserMember)) {
                if (membersList.size() < PLAN_MEMBERS_LIMIT) {
                    fillMembersList(membersList);
                }
            }
        } else {
            fillMembersList(membersList);
        }
    }

    /**
     * Inform to view if the upseller cellView is needed to be shown or is the member's detail
     * is needed.
     *
     * @param selectedMember Member data according to user selection in the list
     * @return True if the upseller cellView is needed to be shown and false otherwise
     */
    private boolean hasToShowUpsell(GroupInfoResponse.Member selectedMember) {
        // Returns true for every role other than ADMIN, DEPENDENT and EXPELLED, for example
        // PENDING or a placeholder. Those roles make executeActionsBySelection offer the upseller
        // instead of doing nothing.
        boolean isUserLoggedAsAdmin = (FamilyPlanUtils.getRoleFromMember(selectedMember).equals(FamilyPlanMemberStatus.ADMIN) ||
                FamilyPlanUtils.getRoleFromMember(selectedMember).equals(FamilyPlanMemberStatus.DEPENDENT) ||
                FamilyPlanUtils.getRoleFromMember(selectedMember).equals(FamilyPlanMemberStatus.EXPELLED));
        return !isUserLoggedAsAdmin;
    }

    /**
     * When there is no Group on family plan, this method set the values to the basic information
     * elements and to the members listview.
     *
     * @param isDeviceTablet FLag that indicates if the device is a phone or a tablet
     */
    private void setEmptyGroupContent(boolean isDeviceTablet, GroupInfoResponse.Member fakeUserMember) {
        // With purchase enabled, the label is formatted with FAKE_ADMIN_FREE_SPACES. Otherwise it
        // shows the waiting text only while in the waiting process; if neither holds, the label is
        // left as it was.
        if (model.isFamilyPlanPurchaseEnabled()) {
            view.setPlanStatusLabel(String.format(FamilyPlanUtils.getPlanStatusLabel(FamilyPlanBasePresenter.FAKE_ADMIN_FREE_SPACES),
                    FamilyPlanBasePresenter.FAKE_ADMIN_FREE_SPACES));
        } else if (model.isFamilyPlanInWaitingProcess()) {
            view.setPlanStatusLabel(apaManager.getMetadata().getString("family_plan_waiting_period"));
        }

        // The fake user is the only real entry, and the rest up to the limit are invite
        // placeholders.
        List<GroupInfoResponse.Member> fakeGroupList = new ArrayList<>();
        fakeGroupList.add(fakeUserMember);
        fillMembersList(fakeGroupList);

        if (isDeviceTablet) {
            // The upseller cell is inserted at index 0 after padding, so the tablet grid holds one
            // item more than the limit. The phone layout shows the price ticker instead.
            fakeGroupList.add(0, FamilyPlanUtils.getUpSellerPlaceHolder());
            view.loadTabletMembersList(fakeGroupList, model.isPortraitOrientation(), model.isFamilyPlanPurchaseEnabled());
        } else {
            view.showHomeTicker(FamilyPlanUtils.getFamilyPlanPrice(), FamilyPlanUtils.getFamilyPlanPeriodicity(), model.isFamilyPlanPurchaseEnabled());
            view.loadMembersList(fakeGroupList);
        }

        if (model.hasToShowDialogProvision()) {
            view.showDialogSubscription();
        }
    }

    @Override
    public void cancelInvitation(SelectedMember selectedMember) {
        // cancelInviteFailed retries through this method, so loading is shown again before the
        // request is re-sent.
        view.showLoading();
        model.cancelInvite(selectedMember);
    }

    @Override
    public void cancelInviteFailed(Throwable throwable, final SelectedMember selectedMember) {
        view.hideLoadingImmediately();
        view.showRetryDialog(() -> cancelInvitation(selectedMember), null);
    }

    @Override
    public void cancelInviteSucceed(SelectedMember selectedMember, List<GroupInfoResponse.Member> membersList) {
        view.hideLoadingImmediately();
        // The list is padded before the free count is computed so that a placeholder exists to
        // locate. The count is the limit minus the first placeholder position: with a limit of 5
        // and the first placeholder at index 3, the label shows 2.
        if (membersList.size() < PLAN_MEMBERS_LIMIT) {
            fillMembersList(membersList);
        }
        setPlanStatusLabel(PLAN_MEMBERS_LIMIT - FamilyPlanUtils.getFirstInvitePlaceHolderPosition(membersList, PLAN_MEMBERS_LIMIT));
        view.updateMembersListView(membersList, model.isFamilyPlanPurchaseEnabled());
        final String deletionToast = apaManager.getMetadata().getString(INVITE_CANCELLED_CONFIRMATION_KEY);
        final String selectedMail = FamilyPlanUtils.getUserNameOrMail(selectedMember.getSelectedMember());
        view.openToast(String.format(deletionToast, selectedMail));
    }

    @Override
    public boolean comesFromUpsell() {
        return model.comesFromUpsell();
    }

    @Override
    public void configTicker() {
        // The ticker is hidden once the user has a family plan; otherwise it shows price,
        // periodicity and the purchase flag.
        if (model.isUserHaveFamilyPlan()) {
            view.hideTicker();
        } else {
            view.showHomeTicker(FamilyPlanUtils.getFamilyPlanPrice(), FamilyPlanUtils.getFamilyPlanPeriodicity(), model.isFamilyPlanPurchaseEnabled());
        }
    }

    @Override
    public void configureViewContent() {
        // This is the entry point of the loading chain. The upsell flag is cleared and the family
        // plan cache is emptied before the profile request starts it.
        model.removeComesUpsell();
        configureToolBar();
        view.showLoading();
        model.clearFamilyPlanCache();
        model.getProfile();
    }

    @Override
    public void doActionsForDependentOrPendingMember(SelectedMember selectedMember) {
        // Any role other than DEPENDENT, pending members included, gets the cancel-invite dialog.
        if (FamilyPlanUtils.getRoleFromMember(selectedMember.getSelectedMember()).equals(FamilyPlanMemberStatus.DEPENDENT)) {
            view.showRemoveDependentDialog(selectedMember);
        } else {
            view.showCancelInviteDialog(selectedMember);
        }
    }

    @Override
    public void doInviteFromMembersList(String inviteMail) {
        // Checks run in order: subscription, non-empty mail, then mail format. Only a mail that
        // passes all three reaches the confirmation dialog, and the request itself is sent later
        // by sendInviteRequest.
        if (model.doesUserHaveSubscription()) {
            if (Util.isNotEmpty(inviteMail)) {
                if (Util.isValidMail(inviteMail)) {
                    view.showConfirmInviteDialog(inviteMail);
                } else {
                    view.openToast(apaManager.getMetadata().getString(INVALID_MAIL_TYPED_KEY));
                }
            } else {
                view.openToast(apaManager.getMetadata().getString(EMPTY_MAIL_TYPED_KEY));
            }
        } else {
            shouldShowFPUpSeller();
        }
    }

    @Override
    public void doUnregisteredFPUserActions(GroupInfoResponse.Member fakeUserMember) {
        view.hideLoadingImmediately();
        setEmptyGroupContent(model.isTabletDevice(), fakeUserMember);
    }

    @Override
    public void editMemberNameFailed(Throwable apiClientErrorResponse,
                                     final MemberNameUpdate dataToSend, final List<GroupInfoResponse.Member> membersList) {
        // The retry calls the model directly rather than updateMemberName, so the unchanged-name
        // and validity checks are not repeated.
        view.hideLoadingImmediately();
        view.showRetryDialog(() -> {
            view.showLoading();
            model.updateMemberName(dataToSend, membersList);
        }, null);
    }

    @Override
    public void editMemberNameSucceed(MemberNameUpdate dataToSend, List<GroupInfoResponse.Member> membersList) {
        view.hideLoadingImmediately();
        // getMemberPosition indexes the list as it was passed here. It must match the order the
        // view displays, which is the filtered order built by filterMembersList.
        membersList.get(dataToSend.getMemberPosition()).setName(dataToSend.getEditedName());
        view.updateMembersListView(membersList, model.isFamilyPlanPurchaseEnabled());
    }

    @Override
    public void executeActionsBySelection(GroupInfoResponse.Member selectedMember,
                                          boolean loggedUserIsAdmin, List<GroupInfoResponse.Member> membersList) {
        // Without a subscription, any selection leads to the upseller check. With one, the list
        // and the member are handed to the next screen as JSON.
        if (model.doesUserHaveSubscription()) {
            sendAnalyticAdd();
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type of the list, which Gson cannot read
            // from the erased List class.
            Type listType = new TypeToken<List<GroupInfoResponse.Member>>() {}.getType();
            if (model.isUserLogged(selectedMember)) {
                view.showLoggedMemberView(gson.toJson(membersList, listType),
                        gson.toJson(selectedMember, GroupInfoResponse.Member.class));
            } else if(loggedUserIsAdmin) {
                if (FamilyPlanUtils.getRoleFromMember(selectedMember).equals(FamilyPlanMemberStatus.PLACE_HOLDER)) {
                    view.showInviteMemberView(gson.toJson(membersList, listType));
                } else if (selectedMember instanceof GroupInfoResponse.InviteMember) {
                    view.showMemberDetailView(gson.toJson(membersList, listType),
                            gson.toJson(selectedMember, GroupInfoResponse.InviteMember.class));
                } else {
                    view.showMemberDetailView(gson.toJson(membersList, listType),
                            gson.toJson(selectedMember, GroupInfoResponse.Member.class));
                }
            } else if (hasToShowUpsell(selectedMember)) {
                 shouldShowFPUpSeller();
            }
        } else {
            shouldShowFPUpSeller();
        }
    }

    @Override
    public void inviteUserFailed(Throwable apiClientErrorResponse, final String invitedMail) {
        view.hideLoadingImmediately();
        // Only a PlanFamiliarException that maps to a non-empty message ends in an informative
        // dialog and cleared mail fields. Every other failure offers a retry through
        // sendInviteRequest, which shows loading again.
        if (apiClientErrorResponse instanceof PlanFamiliarException) {
            String errorMessage = FamilyPlanUtils.getInviteErrorMessage(apiClientErrorResponse.getMessage(), invitedMail);
            if (Util.isNotEmpty(errorMessage)) {
                view.showAcceptDialogMessage(errorMessage, null);
                view.clearEmailViews();
            } else {
                view.showRetryDialog(() -> sendInviteRequest(invitedMail), null);
            }
        } else {
            view.showRetryDialog(() -> sendInviteRequest(invitedMail), null);
        }
    }

    @Override
    public void inviteUserSucceed(String invitedMail, List<GroupInfoResponse.Member> membersList) {
        view.hideLoadingImmediately();
        if (membersList.size() < PLAN_MEMBERS_LIMIT) {
            fillMembersList(membersList);
        }
        setPlanStatusLabel(PLAN_MEMBERS_LIMIT - FamilyPlanUtils.getFirstInvitePlaceHolderPosition(membersList, PLAN_MEMBERS_LIMIT));
        view.updateMembersListView(membersList, model.isFamilyPlanPurchaseEnabled());
        // The success text is a format string that receives the invited mail.
        view.openToast(String.format(apaManager.getMetadata().getString(INVITE_SUCCEED_CONFIRMATION_KEY), invitedMail));
    }

    @Override
    public void onDeleteGroupFailed() {
        view.hideLoadingImmediately();
        // The retry deletes the group with the group id the model holds, and cancelling the dialog
        // leaves the screen.
        view.showRetryDialog(() -> {
            view.showLoading();
            model.requestDeleteGroup(model.getGroupId());
        }, () -> view.callActivityBack());
    }

    @Override
    public void onDeleteGroupSuccess() {
        // After the group is deleted, the flow continues exactly as for a user without a group: it
        // looks up the family plan offer.
        model.lookUpForFamilyPlanOffer();
    }

    @Override
    public void onGetGroupInfoFailed(Throwable apiClientErrorResponse) {
        view.hideLoadingImmediately();
        view.showRetryDialog(() -> {
            view.showLoading();
            model.requestFamilyPlanMembers();
        }, () -> view.callActivityBack());
    }

    @Override
    public void onGetProfileDetailFailed() {
        view.hideLoadingImmediately();
        view.showRetryDialog(() -> {
            view.showLoading();
            model.getProfileDetail();
        }, () -> view.callActivityBack());
    }

    @Override
    public void onGetProfileDetailSucceed() {
        // With a group, an owner whose group lacks a subscription gets a retry that restarts the
        // whole chain from the cache clear, and anyone else proceeds to the member request.
        // Without a group, an owner gets the same retry and a non-owner goes to the offer lookup.
        if (model.doesGroupIdExist()) {
            if (model.isOwner() && !model.hasGroupSubscription()) {
                view.hideLoadingImmediately();
                view.showRetryDialog(() -> {
                    view.showLoading();
                    model.clearFamilyPlanCache();
                    model.getProfile();
                }, view::callActivityBack);
            } else {
                model.requestFamilyPlanMembers();
            }
        } else {
            if (model.isOwner()) {
                view.hideLoadingImmediately();
                view.showRetryDialog(() -> {
                    view.showLoading();
                    model.clearFamilyPlanCache();
                    model.getProfile();
                }, view::callActivityBack);
            } else {
                model.lookUpForFamilyPlanOffer();
            }
        }
    }

    @Override
    public void onGetProfileFailed() {
        view.hideLoadingImmediately();
        view.showRetryDialog(() -> {
            view.showLoading();
            model.getProfile();
        }, view::callActivityBack);
    }

    @Override
    public void onGetProfileSucceed() {
        // A modified subscription is reported to the view, and the upsell flag is cleared before
        // the rest of the decision runs.
        if (model.hasModifySubscription()) {
            /*Notifies the view that the subscription was modified*/
            view.upgradeSubscriptionEvent();
            model.removeComesUpsell();
        }
        if (model.doesUserHaveSubscription()) {
            model.getProfileDetail();
        } else {
            // A user without a subscription who still administers a group has the group deleted
            // first. onDeleteGroupSuccess then falls through to the offer lookup.
            if (model.doesGroupIdExist() && model.isLoggedUserAdmin()) {
                model.requestDeleteGroup(model.getGroupId());
            } else {
                model.lookUpForFamilyPlanOffer();
            }
        }
    }

    @Override
    public void onInvalidMemberError(String errorMessage) {
        view.hideLoadingImmediately();
        // The mail fields are cleared from the dialog callback rather than right away.
        view.showAcceptDialogMessage(errorMessage, dialog -> view.clearEmailViews());
    }

    @Override
    public void onLeaveGroupFailed(Throwable apiClientErrorResponse) {
        view.hideLoadingImmediately();
        view.showRetryDialog(this::requestGroupExit, null);
    }

    @Override
    public void onLeaveGroupSucceed(List<GroupInfoResponse.Member> membersList) {
        // The admin's name or mail is taken from the list the model returned and inserted into the
        // leave confirmation text.
        String adminMemberName = FamilyPlanUtils.getAdminMemberNameOrEmail(membersList);
        String confirmationMessage = String.format(apaManager.getMetadata().getString("family_plan_member_leave"), adminMemberName);
        view.openToast(confirmationMessage);
        view.hideLoadingImmediately();
        view.doLeavingGroupConfirmation();
    }

    @Override
    public void onMembersListSuccess(List<GroupInfoResponse.Member> membersList, boolean isDeviceTablet) {
        view.hideLoadingImmediately();
        // The label is hidden only when the user neither has a family plan nor is the admin. The
        // free count uses the raw list size before any placeholders are added: with a limit of 5
        // and three members, it shows 2.
        if (!model.isUserHaveFamilyPlan() && !model.isLoggedUserAdmin()) {
            view.setPlanStatusLabelVisible(false);
        } else {
            setPlanStatusLabel(PLAN_MEMBERS_LIMIT - membersList.size());
        }
        view.showViewHeader();
        // Filtering must run before rendering because it re-orders and pads the same list the view
        // receives.
        filterMembersList(membersList);
        fillMembersListView(membersList, isDeviceTablet);
    }

    @Override
    public void onRequestFamilyPlanOffersFailed() {
        view.hideLoadingImmediately();
        view.showRetryDialog(() -> {
            view.showLoading();
            model.lookUpForFamilyPlanOffer();
        }, () -> view.callActivityBack());
    }

    @Override
    public void removeDependent(SelectedMember selectedMember) {
        view.showLoading();
        model.removeDependent(selectedMember);
    }

    @Override
    public void removeDependentFailed(Throwable apiClientErrorResponse, final SelectedMember selectedMember) {
        view.hideLoadingImmediately();
        view.showRetryDialog(() -> removeDependent(selectedMember), null);
    }

    @Override
    public void removeDependentSucceed(SelectedMember selectedMember, List<GroupInfoResponse.Member> membersList) {
        view.hideLoadingImmediately();
        // This mirrors cancelInviteSucceed: pad, compute free spaces from the first placeholder,
        // then show the toast and refresh the list.
        if (membersList.size() < PLAN_MEMBERS_LIMIT) {
            fillMembersList(membersList);
        }
        setPlanStatusLabel(PLAN_MEMBERS_LIMIT - FamilyPlanUtils.getFirstInvitePlaceHolderPosition(membersList, PLAN_MEMBERS_LIMIT));
        final String deletionToast = apaManager.getMetadata().getString("family_plan_member_deletion");
        final String selectedMail = FamilyPlanUtils.getUserNameOrMail(selectedMember.getSelectedMember());
        view.openToast(String.format(deletionToast, selectedMail));
        view.updateMembersListView(membersList, model.isFamilyPlanPurchaseEnabled());
    }

    @Override
    public void requestGroupExit() {
        view.showLoading();
        model.requestLeaveGroup();
    }

    @Override
    public void sendAnalyticAccept() {
        // Each analytics method passes three fixed key strings to model.sendEvent. Most use the
        // family plan category with the profile action and differ only in the label.
        model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE", "ANALYTICS_KEY_LABEL_ACCEPT");
    }

    @Override
    public void sendAnalyticAdd() {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE", "ANALYTICS_KEY_LABEL_ADD");
    }

    @Override
    public void sendAnalyticBuy() {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_LABEL_BUY");
    }

    @Override
    public void sendAnalyticCancel() {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE", "ANALYTICS_KEY_LABEL_CANCEL");
    }

    @Override
    public void sendAnalyticDelete() {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE", "ANALYTICS_KEY_LABEL_DELETE");
    }

    @Override
    public void sendAnalyticModifyName() {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE", "ANALYTICS_KEY_LABEL_MODIFY_NAME");
    }

    @Override
    public void sendAnalyticSave() {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE", "ANALYTICS_KEY_LABEL_SAVE");
    }

    @Override
    public void sendInviteRequest(String inviteMail) {
        view.showLoading();
        model.inviteUser(inviteMail);
    }

    @Override
    public void shouldShowFPUpSeller() {
        // The first matching branch wins: an alert dialog, then the dedicated subscription
        // message, then the upseller offered with the existing subscription. Users without
        // subscriptions get the plain upseller, and with purchase disabled nothing is shown in
        // either case.
        if(model.doesProfileResponseHasSubscriptions()) {
            /*if subscription it's from iTunes, then shows the message and no upseller.*/
            if(model.doesUserHaveITunesSubscription()) {
                view.showAcceptDialogMessage(apaManager.getMetadata().getString(ITUNES_ERROR_ALERT_APA_KEY), null);
            } else if(model.doesUserHaveAmcoSubscription()) {
                view.showMessageAmcoSubscription();
            } else if(model.isFamilyPlanPurchaseEnabled()) {
                view.showFPUpSellerWithSubscription();
            }
        } else if(model.isFamilyPlanPurchaseEnabled()) {
            view.showFPUpSeller();
        }
    }

    @Override
    public void showRetryGroupInfoRequest(final FamilyPlanHomeModel.GetGroupMembersCallback<List<GroupInfoResponse.Member>> onFetchResult) {
        view.hideLoadingImmediately();
        // The retry re-runs the member fetch with the same callback, and cancelling the dialog
        // leaves the screen.
        view.showRetryDialog(() -> model.getGroupMembersAfterUpdate(onFetchResult), () -> view.callActivityBack());
    }

    @Override
    public void updateMemberName(MemberNameUpdate dataToSend, List<GroupInfoResponse.Member> membersList) {
        String previousName = dataToSend.getPreviousName();
        String newName = dataToSend.getEditedName();
        // An unchanged name returns early, with no loading indicator and no request.
        if (previousName.equals(newName)) {
            return;
        }
        // Only names accepted by Util.isValidPersonName are sent. Any other name shows the
        // forbidden-name text and leaves the list as it was.
        if (Util.isValidPersonName(newName)) {
                view.showLoading();
                model.updateMemberName(dataToSend, membersList);
        } else {
            view.openToast(apaManager.getMetadata().getString(FORBIDDEN_TYPED_NAME_KEY));
        }
    }
}
