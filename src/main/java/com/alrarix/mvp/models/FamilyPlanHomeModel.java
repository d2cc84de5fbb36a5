/*
 * Backs the family-plan home screen by fetching the user's profile, subscription, products and
 * group members through request tasks and reporting each outcome to the presenter. Results are
 * stored in three places: this object's fields, the user and subscription records in shared
 * preferences, and a process-wide memory cache. getProfile should run before the subscription
 * checks, because most of them read currentUserSubscription and it stays null until a profile
 * response sets it. Each group change (invite, remove, cancel) is followed by a fresh group-info
 * fetch, so the presenter gets the member list from after the change.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import com.alrarix.fragments.FamilyPlanHomeFragment;
import com.alrarix.interfaces.mvp.FamilyPlanHomeMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.CreateInviteTask;
import com.alrarix.managers.request.tasks.DeleteInviteTask;
import com.alrarix.managers.request.tasks.EditProfileTask;
import com.alrarix.managers.request.tasks.GroupInfoTask;
import com.alrarix.managers.request.tasks.LeaveTask;
import com.alrarix.managers.request.tasks.ProductsTask;
import com.alrarix.managers.request.tasks.ProfileDetailTask;
import com.alrarix.managers.request.tasks.RemoveDependentTask;
import com.alrarix.managers.request.tasks.RemoveGroupTask;
import com.alrarix.managers.request.tasks.UserMeTask;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.ProductItem;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;
import com.alrarix.models.on_fragment_event_response.SelectedMember;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.FamilyPlanUtils;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.UserMeUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Subscriptions;
import com.draralor.imk.model.User;
import com.draralor.imk.model.UserMe;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyPlanHomeModel extends FamilyPlanBaseModel<FamilyPlanHomeMVP.Presenter> implements FamilyPlanHomeMVP.Model {

    /**
     * Memory-cache key for the subscription id; doesUserHaveSubscription checks it and
     * clearFamilyPlanCache removes it.
     */
    private static final String PURCHASE_ID_CACHE_KEY = "purchaseIdKey";
    private static final String SOCIAL_GROUP_ID_CACHE_KEY = "socialGroupIdKey";
    /**
     * Same value as Android's Configuration.ORIENTATION_PORTRAIT, which isPortraitOrientation
     * compares against.
     */
    private static final int PORTRAIT_ORIENTATION = 1;
    /**
     * Stays null until a profile response yields a non-null filtered subscription; a later null
     * result does not clear it.
     */
    private Subscriptions currentUserSubscription;
    /**
     * Starts as an empty immutable list, so requestLeaveGroup passes an empty list if members were
     * never fetched.
     */
    private List<GroupInfoResponse.Member> groupMembers = Collections.emptyList();
    /**
     * Preview state captured when getProfile starts, so hasModifySubscription can compare it with
     * the fresh response.
     */
    private boolean isPreviewBefore;
    /**
     * May be null; hasToShowDialogProvision treats a null bundle as false.
     */
    private Bundle bundle;

    public FamilyPlanHomeModel(FamilyPlanHomeMVP.Presenter presenter, Context context, Bundle bundle, AnalyticsManager mAnalyticsManager) {
        super(presenter, context, mAnalyticsManager);
        this.bundle = bundle;
    }

    @Override
    public void getProfile() {
        // Captured before the request is sent, so it reflects the stored state from before this
        // response is saved.
        isPreviewBefore = MySubscription.isPreview(context);
        RequestTask<UserMe> request = new UserMeTask<>(context);
        request.setOnRequestSuccess(userMeResponse -> {
            MySubscription subscription = userMeResponse.getMySubscription();
            // Saves the response's subscription to preferences before filtering, so static
            // MySubscription lookups see the new data.
            subscription.saveSharedPreference(context);
            Subscriptions subscriptions = UserMeUtil.filterSubscription(userMeResponse);
            if (subscriptions != null) {
                currentUserSubscription = subscriptions;
            }
            // Runs even when the filter returned null; saveProfileDetails then skips caching but
            // still reports success.
            saveProfileDetails(subscriptions);
        });
        request.setOnRequestFailed(throwable -> presenter.onGetProfileFailed());
        executeTask(request);
    }

    /**
     * True when the current subscription's payment type id is 6, or when the stored MySubscription
     * reports provision; either source is enough.
     */
    private boolean isProvision() {
        return (currentUserSubscription != null &&
                currentUserSubscription.getPayment() != null &&
                currentUserSubscription.getPayment().getIdPaymentType() == 6) ||
                MySubscription.getInstance(context).isProvision();
    }

    /**
     * Caches the purchase id and persists the group id and manager flag only for product id 64;
     * other products skip all of this, but the presenter is still told the profile succeeded.
     */
    private void saveProfileDetails(Subscriptions subscription) {
        if (subscription != null && subscription.getProduct() != null &&
                subscription.getProduct().getId() == 64) {
            MemCacheHelper.getInstance().addMemCache(PURCHASE_ID_CACHE_KEY, subscription.getId());
            if (subscription.getGroup() != null) {
                User user = User.loadSharedPreference(context);
                user.setGroupId(subscription.getGroup().getId());
                user.setManagerGroup(subscription.getGroup().isManager());
                user.saveSharedPreference(context);
            }
        }
        presenter.onGetProfileSucceed();
    }

    @Override
    public boolean doesProfileResponseHasSubscriptions() {
        return currentUserSubscription != null;
    }

    @Override
    public boolean doesUserHaveAmcoSubscription() {
        return currentUserSubscription != null && currentUserSubscription.getPayment() != null &&
                currentUserSubscription.getPayment().getIdPaymentType() == -5;
    }

    @Override
    public boolean doesUserHaveITunesSubscription() {
        return currentUserSubscription != null && currentUserSubscription.getPayment() != null &&
                currentUserSubscription.getPayment().getIdPaymentType() == 10;
    }

    @Override
    public boolean doesUserHaveSubscription() {
        // Reads the memory cache, not currentUserSubscription, so this is true only after
        // saveProfileDetails cached a product-64 subscription and before clearFamilyPlanCache
        // removed it.
        return Util.isNotEmpty(MemCacheHelper.getInstance().getMemCache(PURCHASE_ID_CACHE_KEY));
    }

    @Override
    public boolean isTabletDevice() {
        return MyApplication.isTablet();
    }

    @Override
    public boolean isPortraitOrientation() {
        return context.getResources().getConfiguration().orientation == PORTRAIT_ORIENTATION;
    }

    /**
     * Removes both memory-cache keys and the subscription controller's cache, so
     * doesUserHaveSubscription returns false afterwards.
     */
    @Override
    public void clearFamilyPlanCache() {
        MemCacheHelper memCacheHelper = MemCacheHelper.getInstance();
        memCacheHelper.deleteFromCache(PURCHASE_ID_CACHE_KEY);
        memCacheHelper.deleteFromCache(SOCIAL_GROUP_ID_CACHE_KEY);
        MySubscriptionController.clearSubscriptionCache(context);
    }

    @Override
    public void getProfileDetail() {
        RequestTask<User> profileDetailRequest = new ProfileDetailTask(context);
        profileDetailRequest.setOnRequestSuccess(user -> {
            // Stores the returned user before notifying the presenter, so later preference-based
            // checks such as isLoggedUserAdmin read the new data.
            user.saveSharedPreference(context);
            presenter.onGetProfileDetailSucceed();
        });
        profileDetailRequest.setOnRequestFailed(errorResponse -> {
            presenter.onGetProfileDetailFailed();
        });
        // Clears the request manager's cache for this request before running it.
        RequestMusicManager.getInstance().clearCache(profileDetailRequest);
        executeTask(profileDetailRequest);
    }

    @Override
    public boolean doesGroupIdExist() {
        // Uses the base model's group id, unlike hasGroupSubscription, which checks the group in
        // the profile response.
        return Util.isNotEmpty(getGroupId());
    }

    @Override
    public boolean isLoggedUserAdmin() {
        return User.loadSharedPreference(context).isManagerGroup();
    }

    @Override
    public boolean isUserHaveFamilyPlan() {
        return MySubscription.getInstance(context).doesUserHaveFamilyPLan();
    }

    @Override
    public boolean hasGroupSubscription() {
        // Needs a subscription, a group and a non-empty group id; a null at any step gives false.
        return currentUserSubscription != null && currentUserSubscription.getGroup() != null &&
                !Util.isEmpty(currentUserSubscription.getGroup().getId());
    }

    @Override
    public boolean isOwner() {
        return currentUserSubscription != null && currentUserSubscription.getGroup() != null &&
                currentUserSubscription.getGroup().isManager();
    }

    @Override
    public boolean isFamilyPlanBlocked() {
        return MySubscription.getInstance(context).isFamilyPlanBlocked();
    }

    @Override
    public boolean isFamilyPlanInWaitingProcess() {
        return MySubscription.getInstance(context).isFamilyPlanInValidationPeriod();
    }

    @Override
    public boolean isFamilyPlanPurchaseEnabled() {
        // Purchase is allowed only when the plan is not blocked, not in its validation period and
        // not a provision (see isProvision).
        return !isFamilyPlanBlocked() && !isFamilyPlanInWaitingProcess() && !isProvision();
    }

    @Override
    public boolean hasToShowDialogProvision() {
        return bundle != null && bundle.getBoolean("DIALOG_PROVISION", false);
    }

    @Override
    public boolean comesFromUpsell() {
        // The flag is stored under the fragment's simple class name and defaults to false when
        // absent; removeComesUpsell deletes it.
        return MemCacheHelper.getInstance().getMemCache(FamilyPlanHomeFragment.class.getSimpleName(), false);
    }

    @Override
    public void lookUpForFamilyPlanOffer() {
        RequestTask<ArrayList<ProductItem>> requestProducts = new ProductsTask(context);
        requestProducts.setOnRequestSuccess(arrayList -> {
            // Prices are cached before the presenter runs, and the presenter gets a placeholder
            // admin built from the stored user.
            FamilyPlanUtils.saveFamilyPlanPriceCache(arrayList);
            presenter.doUnregisteredFPUserActions(FamilyPlanUtils
                    .getFakeAdminPlaceHolder(User.loadSharedPreference(context)));
        });
        requestProducts.setOnRequestFailed(e -> presenter.onRequestFamilyPlanOffersFailed());
        executeTask(requestProducts);
    }

    @Override
    public boolean isUserLogged(GroupInfoResponse.Member member) {
        return FamilyPlanUtils.isUserLogged(member, User.loadSharedPreference(context));
    }

    /**
     * Shared fetch of the current group's members; it does not store the list, so each caller
     * decides whether to keep it.
     */
    @Override
    public void getGroupMembersAfterUpdate(final GetGroupMembersCallback<List<GroupInfoResponse.Member>> callback) {
        RequestTask<GroupInfoResponse> groupInfoRequest = new GroupInfoTask(context, getGroupId());
        groupInfoRequest.setOnRequestSuccess(groupInfoResponse -> {
            callback.executeSuccessActions(groupInfoResponse.getMembers());
        });
        groupInfoRequest.setOnRequestFailed(callback::executeFailActions);
        executeTask(groupInfoRequest);
    }

    @Override
    public void requestFamilyPlanMembers() {
        getGroupMembersAfterUpdate(new GetGroupMembersCallback<List<GroupInfoResponse.Member>>() {
            @Override
            public void executeSuccessActions(List<GroupInfoResponse.Member> serverResponse) {
                // Kept so that requestLeaveGroup can hand the presenter the last fetched list.
                groupMembers = serverResponse;
                presenter.onMembersListSuccess(serverResponse, isTabletDevice());
            }

            @Override
            public void executeFailActions(Throwable errorResponse) {
                presenter.onGetGroupInfoFailed(errorResponse);
            }
        });
    }

    @Override
    public void requestDeleteGroup(String groupId) {
        RemoveGroupTask removeGroupTask = new RemoveGroupTask(context);
        removeGroupTask.setGroupId(groupId);
        removeGroupTask.setOnRequestSuccess(o -> {
            User user = User.loadSharedPreference(context);
            // Only the group id is cleared; the stored manager flag is left as it was.
            user.setGroupId("");
            user.saveSharedPreference(context);
            presenter.onDeleteGroupSuccess();
        });
        removeGroupTask.setOnRequestFailed(throwable -> {
            presenter.onDeleteGroupFailed();
        });
        executeTask(removeGroupTask);
    }

    @Override
    public void requestLeaveGroup() {
        RequestTask<Boolean> requestTask = new LeaveTask(context, getGroupId());
        requestTask.setOnRequestSuccess(response -> {
            // Clears the subscription cache, then overwrites the stored subscription with a new
            // empty MySubscription and clears the group id.
            MySubscriptionController.clearSubscriptionCache(context);
            MySubscription mySubscription = new MySubscription();
            mySubscription.saveSharedPreference(context);
            User user = User.loadSharedPreference(context);
            user.setGroupId("");
            user.saveSharedPreference(context);
            // Passes the list from the last requestFamilyPlanMembers call, which can be out of
            // date or empty.
            presenter.onLeaveGroupSucceed(groupMembers);
        });
        requestTask.setOnRequestFailed(presenter::onLeaveGroupFailed);
        executeTask(requestTask);
    }

    @Override
    public void updateMemberName(final MemberNameUpdate memberUpdate, final List<GroupInfoResponse.Member>  planMembers) {
        EditProfileTask editProfileTask = new EditProfileTask(context);
        editProfileTask.setName(memberUpdate.getEditedName());
        editProfileTask.setOnRequestSuccess(response -> {
            // The edited name becomes the whole name and the second name is stored as empty.
            User.saveName(context, memberUpdate.getEditedName());
            User.saveSecName(context, "");
            presenter.editMemberNameSucceed(memberUpdate, planMembers);
        });
        editProfileTask.setOnRequestFailed(errorResponse -> {
            presenter.editMemberNameFailed(errorResponse, memberUpdate, planMembers);
        });
        executeTask(editProfileTask);
    }

    @Override
    public void inviteUser(final String mailToInvite) {
        // Two steps: create the invite, then on success fetch the group again so the presenter
        // gets the updated member list.
        RequestTask<Boolean> requestTask = new CreateInviteTask(context, mailToInvite, getGroupId());
        requestTask.setOnRequestSuccess(new RequestTask.OnRequestListenerSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                getGroupMembersAfterUpdate(new GetGroupMembersCallback<List<GroupInfoResponse.Member>>() {
                    @Override
                    public void executeSuccessActions(List<GroupInfoResponse.Member> serverResponse) {
                        presenter.inviteUserSucceed(mailToInvite, serverResponse);
                    }

                    @Override
                    public void executeFailActions(Throwable errorResponse) {
                        // Passes this callback to the presenter so it can retry the same fetch;
                        // the invite itself already succeeded.
                        presenter.showRetryGroupInfoRequest(this);
                    }
                });
            }
        });
        requestTask.setOnRequestFailed(errorResponse -> {
            presenter.inviteUserFailed(errorResponse, mailToInvite);
        });
        executeTask(requestTask);
    }

    @Override
    public void removeDependent(final SelectedMember selectedMember) {
        // Removes the selected member's user from the group, then fetches the group again; as with
        // inviteUser, a failed fetch offers a retry with the same callback.
        RequestTask<Boolean> deleteInvite = new RemoveDependentTask(context,
                selectedMember.getSelectedMember().getUser(), getGroupId());
        deleteInvite.setOnRequestSuccess(new RequestTask.OnRequestListenerSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                getGroupMembersAfterUpdate(new GetGroupMembersCallback<List<GroupInfoResponse.Member>>() {
                    @Override
                    public void executeSuccessActions(List<GroupInfoResponse.Member> serverResponse) {
                        // The fetched list goes to the presenter only and is not stored in
                        // groupMembers.
                        presenter.removeDependentSucceed(selectedMember, serverResponse);
                    }

                    @Override
                    public void executeFailActions(Throwable errorResponse) {
                        presenter.showRetryGroupInfoRequest(this);
                    }
                });
            }
        });
        deleteInvite.setOnRequestFailed(errorResponse -> {
            presenter.removeDependentFailed(errorResponse, selectedMember);
        });
        executeTask(deleteInvite);
    }

    @Override
    public void cancelInvite(final SelectedMember selectedMember) {
        // The selected member must be an InviteMember, or these casts throw ClassCastException
        // before any request starts; the registration flag is sent with the id.
        RequestTask<Boolean> deleteInvite = new DeleteInviteTask(context,
                ((GroupInfoResponse.InviteMember) selectedMember.getSelectedMember()).getInviteOrUserId(), getGroupId(),
                ((GroupInfoResponse.InviteMember) selectedMember.getSelectedMember()).isUserRegistered());
        deleteInvite.setOnRequestSuccess(new RequestTask.OnRequestListenerSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // The group fetch runs only after the invite is deleted; a failed fetch offers a
                // retry with this callback, while a failed delete goes to cancelInviteFailed.
                getGroupMembersAfterUpdate(new GetGroupMembersCallback<List<GroupInfoResponse.Member>>() {
                    @Override
                    public void executeSuccessActions(List<GroupInfoResponse.Member> serverResponse) {
                        presenter.cancelInviteSucceed(selectedMember, serverResponse);
                    }

                    @Override
                    public void executeFailActions(Throwable errorResponse) {
                        presenter.showRetryGroupInfoRequest(this);
                    }
                });
            }
        });
        deleteInvite.setOnRequestFailed(errorResponse -> {
            presenter.cancelInviteFailed(errorResponse, selectedMember);
        });
        executeTask(deleteInvite);
    }

    @Override
    public boolean hasModifySubscription() {
        // With no subscription, a change is reported when the user was in preview before; for
        // example, isPreviewBefore true gives true.
        if (currentUserSubscription == null) {
            return !isPreviewBefore;
        }
        // Compares the response's preview flag with the captured one: previewBefore true and
        // getPreview false gives true, and matching values give false.
        return currentUserSubscription.getPreview() != isPreviewBefore;
    }

    @Override
    public void removeComesUpsell() {
        MemCacheHelper.getInstance().deleteFromCache(FamilyPlanHomeFragment.class.getSimpleName());
    }

    /**
     * Success receives the fetched payload and failure receives the request's throwable; the fetch
     * methods pass a callback to the presenter so it can retry.
     */
    public interface GetGroupMembersCallback<T> {
        void executeSuccessActions(T serverResponse);

        void executeFailActions(Throwable errorResponse);
    }

}
