/*
 * Loads one DJ's profile by user id, and reads or changes whether the current user follows that
 * DJ. The DJ lookup runs on a background thread and reports on the UI thread, caching the result
 * in a field that getDJ and the share analytics read; both see null until a lookup has found the
 * DJ. Follow state goes through a UserInteractionsRepositoryImpl created for each request.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.DjDetailMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.models.DJ;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.utils.Util;

/**
 * Model exposing business methods for {@link DjDetailMVP}.
 */
public class DjDetailModel extends BaseModel implements DjDetailMVP.Model {

    private final String djUserId;
    private DJ dj;

    public DjDetailModel(@NonNull final Context context, @NonNull String djUserId) {
        super(context);
        this.djUserId = djUserId;
    }

    /**
     * A missing DJ is reported as an error with the message "Dj not found". Each call overwrites
     * the cached dj, including with null.
     */
    private void findDjInApa(
            final GenericCallback<DJ> successCallback,
            final ErrorCallback errorCallback) {

        BackgroundUtil.executeLongTaskInBackground(() -> {
            dj = Util.findDjInApa(djUserId);
            if (dj != null) {
                BackgroundUtil.runOnUiThread(() -> successCallback.onSuccess(dj));
            } else {
                BackgroundUtil.runOnUiThread(() -> errorCallback
                    .onError(new Exception("Dj not found"))
                );
            }
        });
    }

    @Override
    public DJ getDJ() {
        return dj;
    }

    @NonNull
    @Override
    public String getDjUserId() {
        return djUserId;
    }

    @Override
    public void requestDj(GenericCallback<DJ> successCallback,
                          ErrorCallback errorCallback) {
        findDjInApa(successCallback, errorCallback);
    }

    /**
     * Only the repository's success result reaches successCallback; this method takes no error
     * callback.
     */
    @Override
    public void requestIsFollowing(GenericCallback<Boolean> successCallback) {
        final UserInteractionsRepository userInteractionsRepository
                = new UserInteractionsRepositoryImpl(context);

        userInteractionsRepository.isUserFollowed(
                djUserId,
                new UserInteractionsRepository.IsFollowedCallback() {
                    @Override
                    public void onSuccess(boolean isFollowing) {
                        successCallback.onSuccess(isFollowing);
                    }

                    @Override
                    public void onError() {

                    }
                }
        );
    }

    /**
     * On success, the callback receives the requested state rather than a value read back from the
     * repository; errors are passed through unchanged.
     */
    @Override
    public void requestSetFollowing(final boolean following,
                                    final GenericCallback<Boolean> successCallback,
                                    final ErrorCallback errorCallback) {
        final UserInteractionsRepository userInteractionsRepository
                = new UserInteractionsRepositoryImpl(context);

        userInteractionsRepository.updateFollowedUser(
                djUserId,
                following,
                new UserInteractionsRepository.SetFollowedCallback() {
                    @Override
                    public void onSuccess() {
                        successCallback.onSuccess(following);
                    }

                    @Override
                    public void onError(Throwable t) {
                        errorCallback.onError(t);
                    }
                }
        );
    }

    /**
     * Sends nothing until a DJ has been loaded, because the event label is the DJ name.
     */
    @Override
    public void sendDjShareAnalytics() {
        if (dj != null) {
            AnalyticsManager.getInstance(context)
                    .sendEvent(
                            "ANALYTICS_KEY_DJS",
                            "ANALYTICS_KEY_ACTION_SHARE",
                            dj.getName()
                    );
        }
    }
}
