/*
 * Contracts for the family plan home screen. It lists group members and hosts the invite, rename,
 * remove-dependent, cancel-invite, leave-group and delete-group flows. Most model requests return
 * void with no callback, so results arrive through the presenter's Succeed/Failed pairs, which
 * often carry the refreshed member list. The model also answers subscription, role and device
 * questions such as tablet, orientation, owner and admin. The presenter can use these answers to
 * choose between list layouts, upsellers and the ticker.
 */
package com.alrarix.interfaces.mvp;

import android.content.DialogInterface;

import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;
import com.alrarix.models.on_fragment_event_response.SelectedMember;
import com.alrarix.mvp.models.FamilyPlanHomeModel;

import java.util.List;

public interface FamilyPlanHomeMVP {

    interface View extends FamilyPlanBaseMVP.View {

        void loadMembersList(List<GroupInfoResponse.Member> groupMembers);

        /**
         * The tablet variant also takes the group-subscription and owner flags, which the model
         * exposes as hasGroupSubscription and isOwner.
         */
        void loadTabletMembersList(List<GroupInfoResponse.Member> groupMembers, boolean userHasGroupSubscription, boolean isLoggedUserTheOwner);

        void setPlanStatusLabelVisible(boolean visible);

        void showLoggedMemberView(String groupId, String memberId);

        void showInviteMemberView(String groupId);

        void showMemberDetailView(String identifier, String status);

        void showOnCreateGroupErrorAlert();

        void clearEmailViews();

        void showViewHeader();

        void showMessageAmcoSubscription();

        void showDialogSubscription();

        void upgradeSubscriptionEvent();

        void showFPUpSeller();

        void showFPUpSellerWithSubscription();

        void hideTicker();

        void showHomeTicker(String notificationId, String message, boolean close);

        void doLeavingGroupConfirmation();

        void showAcceptDialogMessage(String message, DialogInterface.OnDismissListener onDismissListener);

        void showConfirmInviteDialog(String email);

        void callActivityBack();

        /**
         * Takes the same SelectedMember type that Presenter.removeDependent accepts.
         */
        void showRemoveDependentDialog(SelectedMember selectedMember);

        /**
         * Refreshes the list with the owner flag, matching the member list that the presenter's
         * Succeed hooks receive.
         */
        void updateMembersListView(List<GroupInfoResponse.Member> groupMembers, boolean isLoggedUserOwner);

        void showCancelInviteDialog(SelectedMember selectedMember);
    }

    interface Presenter extends FamilyPlanBaseMVP.Presenter<FamilyPlanHomeMVP.Model> {

        boolean comesFromUpsell();

        void configureViewContent();

        void onGetGroupInfoFailed(Throwable throwable);

        /**
         * The caller supplies isDeviceTablet, so the presenter can choose between loadMembersList
         * and loadTabletMembersList.
         */
        void onMembersListSuccess(List<GroupInfoResponse.Member> membersList, boolean isDeviceTablet);

        /**
         * Takes the same callback type as Model.getGroupMembersAfterUpdate, so a retry can be
         * wired back to that request.
         */
        void showRetryGroupInfoRequest(FamilyPlanHomeModel.GetGroupMembersCallback<List<GroupInfoResponse.Member>> retryMembersCallback);

        void onDeleteGroupSuccess();

        void onDeleteGroupFailed();

        void shouldShowFPUpSeller();

        void requestGroupExit();

        void sendAnalyticAccept();

        void onInvalidMemberError(String email);

        /**
         * loggedMember flags whether memberSelected is the signed-in user, a question that
         * Model.isUserLogged can answer.
         */
        void executeActionsBySelection(GroupInfoResponse.Member memberSelected, boolean loggedMember, List<GroupInfoResponse.Member> membersList);

        void configTicker();

        void sendAnalyticAdd();

        void sendAnalyticCancel();

        void sendAnalyticDelete();

        void sendAnalyticBuy();

        void sendAnalyticSave();

        void sendInviteRequest(String memberMail);

        void sendAnalyticModifyName();

        /**
         * The member list travels with the update, so the model and both edit hooks below work
         * against the same list.
         */
        void updateMemberName(MemberNameUpdate memberNameUpdate, List<GroupInfoResponse.Member> membersList);

        void editMemberNameSucceed(MemberNameUpdate memberNameUpdate, List<GroupInfoResponse.Member> membersList);

        void editMemberNameFailed(Throwable throwable, MemberNameUpdate memberNameUpdate, List<GroupInfoResponse.Member> membersList);

        void removeDependent(SelectedMember selectedMember);

        void cancelInvitation(SelectedMember selectedMember);

        /**
         * The success hooks for removal and cancellation receive the member list, but the failure
         * hooks do not.
         */
        void removeDependentSucceed(SelectedMember selectedMember, List<GroupInfoResponse.Member> membersList);

        void removeDependentFailed(Throwable throwable, SelectedMember selectedMember);

        void cancelInviteSucceed(SelectedMember selectedMember, List<GroupInfoResponse.Member> membersList);

        void cancelInviteFailed(Throwable throwable, SelectedMember selectedMember);

        /**
         * These are outcome hooks for Model.getProfile and getProfileDetail, which declare no
         * callbacks of their own.
         */
        void onGetProfileSucceed();

        void onGetProfileFailed();

        void onGetProfileDetailSucceed();

        void onGetProfileDetailFailed();

        /**
         * The success hook receives the updated members as well as the invited email.
         */
        void inviteUserSucceed(String email, List<GroupInfoResponse.Member> members);

        void inviteUserFailed(Throwable throwable, String email);

        void doInviteFromMembersList(String email);

        void onLeaveGroupSucceed(List<GroupInfoResponse.Member> membersList);

        void onLeaveGroupFailed(Throwable throwable);

        void doUnregisteredFPUserActions(GroupInfoResponse.Member memberSelected);

        void doActionsForDependentOrPendingMember(SelectedMember selectedMember);

        void onRequestFamilyPlanOffersFailed();
    }

    interface Model extends FamilyPlanBaseMVP.Model {

        void updateMemberName(MemberNameUpdate memberNameUpdate, List<GroupInfoResponse.Member> membersList);

        void getProfile();

        /**
         * Redeclares the base sendEvent. Java matches overrides by parameter types only, so the
         * three strings keep the base's positional order whatever they are named here.
         */
        @Override
        void sendEvent(String category, String action, String message);

        boolean isFamilyPlanBlocked();

        boolean isFamilyPlanPurchaseEnabled();

        void getProfileDetail();

        boolean doesProfileResponseHasSubscriptions();

        boolean doesUserHaveAmcoSubscription();

        boolean doesUserHaveITunesSubscription();

        boolean hasModifySubscription();

        boolean hasGroupSubscription();

        boolean comesFromUpsell();

        void lookUpForFamilyPlanOffer();

        boolean doesUserHaveSubscription();

        boolean hasToShowDialogProvision();

        boolean isLoggedUserAdmin();

        boolean isUserLogged(GroupInfoResponse.Member member);

        boolean isOwner();

        boolean doesGroupIdExist();

        /**
         * This is the only request in this Model that takes a callback. The others have no return
         * channel in their signatures.
         */
        void getGroupMembersAfterUpdate(FamilyPlanHomeModel.GetGroupMembersCallback<List<GroupInfoResponse.Member>> getGroupMembersCallback);

        void requestFamilyPlanMembers();

        void requestLeaveGroup();

        /**
         * Needs a group id, which getGroupId can supply.
         */
        void requestDeleteGroup(String groupId);

        boolean isFamilyPlanInWaitingProcess();

        boolean isUserHaveFamilyPlan();

        boolean isTabletDevice();

        boolean isPortraitOrientation();

        /**
         * Pairs with comesFromUpsell above.
         */
        void removeComesUpsell();

        void clearFamilyPlanCache();

        void removeDependent(SelectedMember selectedMember);

        void cancelInvite(SelectedMember selectedMember);

        String getGroupId();

        void inviteUser(String userMail);
    }
}
