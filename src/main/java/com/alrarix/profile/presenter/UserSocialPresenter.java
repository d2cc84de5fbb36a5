/*
 * Drives the followers and following lists of a profile screen and the follow and unfollow buttons
 * on their rows. Each load call shows the loading label, records which list was asked for and
 * hands the presenter itself to the repository as callback. The success callbacks hide the label
 * and show either the list or an empty-state text chosen by account kind. A failed load opens a
 * retry dialog that repeats the same request. Follow clicks go through a separate interactions
 * repository and end in a per-row update on the view, and onDestroy cancels requests still in
 * flight.
 */
package com.alrarix.profile.presenter;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.events.FollowingEvent;
import com.alrarix.profile.contract.UserSocialContract;
import com.alrarix.profile.model.UserProfile;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.utils.Util;

import java.util.List;

public class UserSocialPresenter implements UserSocialContract.Presenter, UserSocialContract.UserFollowingCallback, UserSocialContract.UserFollowersCallback, UserSocialContract.UserFollowCallback {

    private UserSocialContract.View view;
    private UserSocialContract.UserSocialRepository repository;
    /**
     * True after loadUserFollowingList and false after loadUserFollowersList, so it always
     * reflects the most recent load call; the retry action in onError reads it to know which list
     * to request again.
     */
    private boolean isFollowingListLoad;

    public UserSocialPresenter(UserSocialContract.View view, UserSocialContract.UserSocialRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void clearFollowersTask() {
        repository.clearFollowersCache();
    }

    @Override
    public void followingUser(String userId, int position) {
        // A new interactions repository is built from the view's context on each call; it is
        // separate from the repository field, which this local name hides inside the method.
        UserInteractionsRepositoryImpl repository = new UserInteractionsRepositoryImpl(view.getContext());
        repository.updateFollowedUser(userId, true, new UserInteractionsRepository.SetFollowedCallback() {
            @Override
            public void onSuccess() {
                // The row is updated with the request's outcome. The position is the index of the
                // row that was clicked.
                onUserFollowSuccess(position, true);
            }

            @Override
            public void onError(Throwable response) {
                GeneralLog.logException(response);
                // A failed request still reports to the row, with false, so the view receives an
                // outcome for every click.
                onUserFollowSuccess(position, false);
            }
        });
    }

    @Override
    public void loadUserFollowersList() {
        view.showOrHideLoadingLabel(true);
        isFollowingListLoad = false;
        repository.getUserFollowersList(this);
    }

    @Override
    public void loadUserFollowingList() {
        view.showOrHideLoadingLabel(true);
        isFollowingListLoad = true;
        repository.getUserFollowingList(this);
    }

    @Override
    public void onDestroy(boolean isChangingConfiguration) {
        // Pending requests are cancelled on every destroy, while the memory cache is cleared only
        // when the screen is not being recreated for a configuration change, so such a recreation
        // keeps that cache.
        repository.cancelPendingRequests();
        if (!isChangingConfiguration) {
            repository.clearMemCache();
        }
    }

    @Override
    public void onError(Throwable response) {
        GeneralLog.logException(response);
        // The first action repeats the list request that failed; the second leaves the screen.
        view.showRetryDialog(() -> {
            // The lambda runs later, so it reads the flag at click time; a load of the other list
            // started before then would change which list is retried.
            if (isFollowingListLoad) {
                repository.getUserFollowingList(this);
            } else {
                repository.getUserFollowersList(this);
            }
        }, view::goBackNavigation);
    }

    @Override
    public void onUserFollowClick(UserProfile item, int position, boolean isFollowed) {
        // isFollowed is the row's current state, so true leads to an unfollow and false to a
        // follow. The FollowingEvent is posted on the bus before the request is made, so it is
        // sent whatever the request's outcome.
        if (repository.userHasCompleteData()) {
            BusProvider.getInstance().post(new FollowingEvent(isFollowed));
            if (isFollowed) {
                unFollowingUser(item.getUserId(), position);
            } else {
                followingUser(item.getUserId(), position);
            }
        } else {
            // Without complete user data no request or event is sent; only the dialog is shown.
            view.showIncompleteDataDialog(repository.getIncompleteDataMessage(3));
        }
    }

    @Override
    public void onUserFollowSuccess(int position, boolean isSuccess) {
        view.updateFollowingList(position, isSuccess);
    }

    @Override
    public void onUserFollowersSuccess(List<UserProfile> response) {
        view.showOrHideLoadingLabel(false);
        // Empty-state text is picked in order: a DJ account gets the no-result text, otherwise the
        // current user's own wording, otherwise the wording for another user's profile. For
        // example, an empty list on someone else's non-DJ profile shows the
        // other_user_errorFollowers_new title with the other_user_errorFollowersBody text.
        if (response.isEmpty()) {
            if (repository.isDj()) {
                view.showEmptyDjs(repository.getApaText("no_result"));
            } else if (repository.isCurrentUser()) {
                view.showEmptySocialUsers(repository.getApaText("errorFollowers_new"), repository.getApaText("errorFollowersBody"));
            } else {
                view.showEmptySocialUsers(repository.getApaText("other_user_errorFollowers_new"), repository.getApaText("other_user_errorFollowersBody"));
            }
        } else {
            // A non-empty followers list is shown through the same showFollowingUsers call as the
            // following list.
            view.showFollowingUsers(response);
        }
    }

    @Override
    public void onUserFollowingSuccess(List<UserProfile> response) {
        view.showOrHideLoadingLabel(false);
        // The same empty-state order as for followers applies, using the following keys.
        if (Util.isEmpty(response)) {
            if (repository.isDj()) {
                view.showEmptyDjs(repository.getApaText("no_result"));
            } else if (repository.isCurrentUser()) {
                view.showEmptySocialUsers(repository.getApaText("errorFollowing_new"), repository.getApaText("errorFollowingBody"));
            } else {
                view.showEmptySocialUsers(repository.getApaText("other_user_errorFollowing_new"), repository.getApaText("other_user_errorFollowingBody"));
            }
        } else {
            view.showFollowingUsers(response);
        }
    }

    @Override
    public void onUserUnFollowSuccess(int position, boolean isSuccess) {
        // Unfollow outcomes go to updateUnFollowingList, kept apart from the follow update.
        view.updateUnFollowingList(position, isSuccess);
    }

    @Override
    public void unFollowingUser(String userId, int position) {
        UserInteractionsRepositoryImpl repository = new UserInteractionsRepositoryImpl(view.getContext());
        repository.updateFollowedUser(userId, false, new UserInteractionsRepository.SetFollowedCallback() {
            @Override
            public void onSuccess() {
                onUserUnFollowSuccess(position, true);
            }

            @Override
            public void onError(Throwable response) {
                GeneralLog.logException(response);
                onUserUnFollowSuccess(position, false);
            }
        });
    }
}
