/*
 * Keeps the profile screen's user state and actions on top of AbstractProfileModel, using the
 * inherited `user`, `context`, `userRepository` and `apaMetadata`. Follow counts and the name
 * change only touch the in-memory user, and updateUserSP is the step that writes that user to
 * shared preferences. Edit and level-modal requests go to the repository, and its callback answers
 * pass straight through to the caller's callbacks. The game level from the last game is compared
 * with the level stored on disk, and that comparison decides whether a game dialog is due.
 */
package com.alrarix.profile.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.JwtTask;
import com.alrarix.managers.request.tasks.ProfileDetailTask;
import com.alrarix.profile.contract.ProfileContract;
import com.alrarix.repository.UserRepositoryImpl;
import com.alrarix.repository.interfaces.UserRepository;
import com.alrarix.utils.UserNameUtil;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.User;

public class ProfileModel extends AbstractProfileModel implements ProfileContract.Model {
    public ProfileModel(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void addFollowings() {
        // A missing user makes this a no-op. The count changes in memory only until updateUserSP
        // saves it.
        if (user != null) {
            user.setNum_followings(user.getNum_followings() + 1);
        }
    }

    @Override
    public boolean canEditProfile() {
        // Editing is allowed exactly when isNetUser() is false. hasToShowFBButton also uses that
        // condition.
        return !isNetUser();
    }

    @Override
    public void clearCache() {
        // Fresh task instances are passed to the shared manager to clear its cache for both
        // requests.
        RequestMusicManager.getInstance().clearCache(new ProfileDetailTask(context));
        RequestMusicManager.getInstance().clearCache(new JwtTask(context));
        // The social cache is keyed by the user id read back from shared preferences, not by the
        // in-memory `user`.
        new UserRepositoryImpl(context)
                .clearSocialCache(User.loadSharedPreference(context).getUserId());
    }

    @Override
    public void fetchEditProfile(String path,
                                 final GenericCallback<Boolean> userGenericCallback,
                                 final ErrorCallback errorCallback) {

        // The path is sent with an empty string and `true`. Neither callback is null-checked here,
        // so both must be non-null.
        userRepository.editUserInfo(path, "", true, new UserRepository.UserInfoCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                userGenericCallback.onSuccess(isSuccess);
            }

            @Override
            public void onError(Throwable error) {
                errorCallback.onError(error);
            }
        });
    }

    @Override
    public void fetchLevelModal(String action,
                                GenericCallback<Boolean> userGenericCallback,
                                ErrorCallback errorCallback) {
        userRepository.showLevelModal(action, new UserRepository.UserInfoCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // Unlike fetchEditProfile, either callback may be null, and the matching result is
                // then dropped.
                if (userGenericCallback != null)
                    userGenericCallback.onSuccess(response);
            }

            @Override
            public void onError(Throwable error) {
                if (errorCallback != null)
                    errorCallback.onError(error);
            }
        });
    }

    @Override
    public String getErrorEmailRegister() {
        return apaMetadata.getString("error_email_facebook_association");
    }

    @Override
    public String getErrorFacebook() {
        return apaMetadata.getString("imu_minha_conta_error_facebook");
    }

    @Override
    public int getGameLevel() {
        // The result falls back to 0 when there is no valid game, no last game, or no level. For
        // example, a last game at level 3 gives 3.
        return (hasValidGame()
                && getLastGame() != null
                && getLastGame().getLevel() != null
        ) ? getLastGame().getLevel().getNumber() : 0;
    }

    @Override
    public User getUserSP() {
        return User.loadSharedPreference(context);
    }

    @Override
    public boolean hasToShowFBButton() {
        // Shown only for a loaded, non-net user with no Facebook id, so a user whose Facebook id
        // is null or empty qualifies.
        return user != null && TextUtils.isEmpty(user.getFacebookId()) && !isNetUser();
    }

    @Override
    public boolean hasToShowGameDialog() {

        // True only when the disk level is below the current one. With 2 stored and level 3, it is
        // true, and after saveLastGame(3) it is false.
        return DiskUtility.getInstance().getLastGameLevel(context) < getGameLevel();
    }

    @Override
    public void removeFollowings() {
        // Mirrors addFollowings. It decrements the in-memory count only, and does nothing when no
        // user is loaded.
        if (user != null) {
            user.setNum_followings(user.getNum_followings() - 1);
        }
    }

    @Override
    public void saveLastGame(int level) {
        DiskUtility.getInstance().saveLastGameLevel(context, level);
    }

    @Override
    public void updateUserName(String name) {
        if (user != null) {
            // user_name is cleared before setting the display name, and the updated user is then
            // handed to UserNameUtil.
            user.setUser_name(null);
            user.setName(name);
            UserNameUtil.Companion.setUser(user);
        }
    }

    @Override
    public void updateUserSP() {
        if (user != null) {
            // getUserSP reads back what this writes. Nothing is written while no user is loaded.
            user.saveSharedPreference(context);
        }
    }
}
