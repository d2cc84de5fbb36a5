/*
 * Contract for saving login or registration data and refreshing the user's subscription, each
 * reporting the resulting User or an error through LoginDataCallback.
 */
package com.alrarix.repository;

import androidx.annotation.NonNull;

import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;

public interface LoginDataImpl {

    interface LoginDataCallback {
        void onSuccess(User user);
        void onError(Throwable e);
    }

    void saveLoginData(LoginRegisterReq req, @NonNull LoginDataCallback logInDataCallback);
    /**
     * Same as the two-argument form but takes an explicit isNewLogin flag.
     */
    void saveLoginData(LoginRegisterReq req, boolean isNewLogin, @NonNull LoginDataCallback logInDataCallback);
    void updateUserSubscription(boolean isNewLogin, @NonNull LoginDataCallback logInDataCallback);
}
