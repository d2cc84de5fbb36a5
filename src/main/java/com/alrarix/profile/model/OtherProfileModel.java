/*
 * Profile model for viewing another user's profile, built on AbstractProfileModel. It sends follow
 * and unfollow requests through a UserInteractionsRepository, and turns the repository callback
 * into a success callback or an error callback. Editing the profile and showing the Facebook
 * button are always turned off.
 */
package com.alrarix.profile.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.profile.contract.OtherProfileContract;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;

public class OtherProfileModel extends AbstractProfileModel implements OtherProfileContract.Model {

    /**
     * Created in the constructor from the same context, and used for both follow and unfollow.
     */
    private UserInteractionsRepository userInteractionsRepository;

    public OtherProfileModel(Context context, Bundle arguments) {
        super(context, arguments);
        userInteractionsRepository = new UserInteractionsRepositoryImpl(context);
    }

    /**
     * Sends the followed flag as true; on success the callback always receives true, and
     * repository errors are passed unchanged to errorCallback.
     */
    @Override
    public void fetchFollowUser(@NonNull String userId, @NonNull GenericCallback<Boolean> followGenericCallback, @NonNull ErrorCallback errorCallback){
        userInteractionsRepository.updateFollowedUser(userId, true, new UserInteractionsRepository.SetFollowedCallback() {
            @Override
            public void onSuccess() {
                followGenericCallback.onSuccess(true);
            }

            @Override
            public void onError(Throwable error) {
                errorCallback.onError(error);
            }
        });
    }

    /**
     * Sends the followed flag as false, yet on success the callback still receives true, marking
     * that the request succeeded rather than the new follow state.
     */
    @Override
    public void fetchUnFollowUser(String userId, GenericCallback<Boolean> unFollowGenericCallback, ErrorCallback errorCallback) {
        userInteractionsRepository.updateFollowedUser(userId, false, new UserInteractionsRepository.SetFollowedCallback() {
            @Override
            public void onSuccess() {
                unFollowGenericCallback.onSuccess(true);
            }

            @Override
            public void onError(Throwable error) {
                errorCallback.onError(error);
            }
        });
    }

    /**
     * Another user's profile can never be edited from this model.
     */
    @Override
    public boolean canEditProfile() {
        return false;
    }

    /**
     * Fixed false, so the Facebook button is never shown here.
     */
    @Override
    public boolean hasToShowFBButton() {
        return false;
    }
}
