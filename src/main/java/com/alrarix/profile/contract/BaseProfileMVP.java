/*
 * Declares the model and view contracts shared by profile screens, and ProfileContract and
 * OtherProfileContract extend both. The model side holds the loaded user and turns it into display
 * strings, counts and points; AbstractProfileModel implements it. The view side only takes
 * finished values through setters and show flags.
 */
package com.alrarix.profile.contract;

import android.widget.ImageView;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.draralor.imk.model.User;

public interface BaseProfileMVP {

    interface Model  {

        void addFollowers();

        boolean canEditProfile();

        /**
         * AbstractProfileModel only forwards the fetched User to genericCallback and does not
         * store it, so pass it to setUserData before using the user-based getters.
         */
        void fetchUserDetail(String userId, GenericCallback<User> genericCallback, ErrorCallback errorCallback);

        String getApaText(String key);

        /**
         * Points counted from the current level's minimum, so this and getMaxPoints fit the view's
         * setProgressBar as curr and max.
         */
        int getCurrentPoints();

        String getErrorInvalid();

        /**
         * Maps a numeric view id to a message text; in AbstractProfileModel an unlisted id gives
         * an empty string.
         */
        String getIncompleteDataMessage(int idView);

        String getLabelEdit();

        String getLabelPoints();

        String getLabelSave();

        String getLevel();

        String getLevelName();

        int getMaxPoints();

        String getTextPoints();

        String getTitleFragment();

        String getUserFollowers();

        String getUserFollowing();

        String getUserId();

        String getUserName();

        boolean hasToShowFBButton();

        boolean hasUserId();

        boolean hasValidGame();

        boolean isOwner();

        void removeFollowers();

        void sendScreenMetrics(String name);

        void setImage(ImageView imageView);

        /**
         * In AbstractProfileModel this also drops the cached default game, so level and points
         * come from the new user.
         */
        void setUserData(User user);

        boolean userHasCompleteData();
    }

    interface View extends BaseMVP.View {

        void backNavigation();

        ImageView getImageView();

		@Override
		void hideKeyboard();

        void setEditTag(boolean editing);

        void setEditText(String text);

        void setFollowing(boolean following);

        void setFonts();

        void setLabelEditText(String text);

        void setLabelPoints(String label);

        void setProgressBar(int curr, int max);

        void setTextFollower(String text);

        void setTextFollowing(String text);

        void setTextLevel(String text);

        void setTextLevelName(String text);

        void setTextName(String text);

        void setTextPoints(String text);

        @Override
        void setTitle(String title);

        void showEditProfile(boolean show);

        void showEditText(boolean show);

        void showFacebookButton(boolean show);

        void showFollowButton(boolean show);

        void showLabelName(boolean show);

        void showLayoutPoints(boolean show);
    }
}
