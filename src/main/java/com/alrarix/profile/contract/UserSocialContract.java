/*
 * Contract for lists of a user's followers and followings. The presenter loads either list through
 * the repository, whose callbacks return UserProfile lists or an error. Follow and unfollow
 * actions carry a row position so the view can update one row. The repository also exposes two
 * cache resets and flags for the current user and DJ status.
 */
package com.alrarix.profile.contract;

import android.content.Context;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.profile.model.UserProfile;

import java.util.List;

public interface UserSocialContract {

    interface Presenter {

        void clearFollowersTask();

        void followingUser(String userId, int position);

        void loadUserFollowersList();

        void loadUserFollowingList();

        void onDestroy(boolean finishing);

        void onUserFollowClick(UserProfile entity, int position, boolean follow);

        void unFollowingUser(String userId, int position);
    }

    interface View extends BaseMVP.View {
		
        Context getContext();

        void showEmptyDjs(String message);

        void showEmptyResults(String message);

        void showEmptySocialUsers(String title, String message);

        void showFollowingUsers(List<UserProfile> list);

        void showOrHideLoadingLabel(boolean show);

        void updateFollowingList(int position, boolean following);

        void updateUnFollowingList(int position, boolean following);
    }

    interface UserFollowCallback {

        void onError(Throwable error);

        /**
         * Position and state line up with the parameters of the view's updateFollowingList and
         * updateUnFollowingList.
         */
        void onUserFollowSuccess(int position, boolean following);

        void onUserUnFollowSuccess(int position, boolean following);
    }

    /**
     * Errors come through the inherited ErrorCallback method, not one of its own.
     */
    interface UserFollowersCallback extends ErrorCallback {

        void onUserFollowersSuccess(List<UserProfile> list);
    }

    /**
     * Same shape as UserFollowersCallback, for the following list.
     */
    interface UserFollowingCallback extends ErrorCallback {

        void onUserFollowingSuccess(List<UserProfile> list);
    }

    /**
     * Extends BaseMVP.Model, so a repository also serves as the screen's model.
     */
    interface UserSocialRepository extends BaseMVP.Model {

        void clearFollowersCache();

        void clearMemCache();

        void getUserFollowersList(UserFollowersCallback userFollowersCallback);

        void getUserFollowingList(UserFollowingCallback userFollowingCallback);

        boolean isCurrentUser();

        boolean isDj();
    }
}
