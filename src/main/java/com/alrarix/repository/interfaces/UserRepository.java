package com.alrarix.repository.interfaces;

import com.draralor.imk.model.User;

/**
 * Profile reads and edits by TA id. clearSocialCache drops the cached public profile so the next
 * read fetches it again.
 */
public interface UserRepository {
    /**
     * get user info by earch service
     *
     * @param taId     TAId to search
     * @param callback callback to return the againt info User
     */
    void getUserInfo(String taId, UserInfoCallback<User> callback);

    /**
     * Edit user info
     *
     * @param key      Account ID to update
     * @param value    New account info
     * @param callback response of querying the TA platform
     */
    void editUserInfo(String key, String value, boolean ispublicProfile, UserInfoCallback<Boolean> callback);

    /**
     * Edit user data
     *
     * @param key      Account ID to update
     * @param value    New account info
     * @param callback response of querying the TA platform
     */
    void editUserData(int key, String value, UserInfoCallback<Boolean> callback);

    /**
     * show modal to upload image
     * @param ta    user etw_ta
     * @param callback  response of level modal
     */
    void showLevelModal(String ta, UserInfoCallback<Boolean> callback);

    /**
     * clear cache cacheProfilePublic
     */
    void clearSocialCache(String taId);

    /**
     * One callback type serves both reading and editing; edits answer with a Boolean.
     */
    interface UserInfoCallback<T> {
        void onSuccess(T response);

        void onError(Throwable response);
    }
}
