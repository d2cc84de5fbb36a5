/*
 * Extends the shared profile contracts for the user's own profile. It adds name editing, following
 * counts, cache clearing, a game-level dialog and a Facebook callback, plus a view method that
 * shows a game level.
 */
package com.alrarix.profile.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.FBCallBack;
import com.draralor.imk.model.User;

public class ProfileContract {

    public interface Model extends BaseProfileMVP.Model {

        void addFollowings();

        void clearCache();

        /**
         * Sends the new name and reports a Boolean or the error; updateUserName is a separate
         * model call.
         */
        void fetchEditProfile(String name, GenericCallback<Boolean> genericCallback, ErrorCallback errorCallback);

        /**
         * Takes the level as a string, while getGameLevel, saveLastGame and showGameLevel use an
         * int.
         */
        void fetchLevelModal(String level, GenericCallback<Boolean> genericCallback, ErrorCallback errorCallback);

        String getErrorEmailRegister();

        String getErrorFacebook();

        int getGameLevel();

        User getUserSP();

        boolean hasToShowGameDialog();

        void removeFollowings();

        void saveLastGame(int level);

        void updateUserName(String name);

        void updateUserSP();
    }

    public interface Presenter {

        /**
         * Takes the editing flag with the current text, matching the view's setEditTag and
         * setEditText pair.
         */
        void clickEditName(boolean editing, String name);

        FBCallBack getFBCallback();

        void getUserDetail();

        String getUserId();

        boolean isOwner();

        void setFollowingEvent(boolean following);
    }

    public interface View extends BaseProfileMVP.View {

        void showGameLevel(int level);
    }
}
