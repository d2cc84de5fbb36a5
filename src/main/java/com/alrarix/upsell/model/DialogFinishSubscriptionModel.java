/*
 * Backs the finish-subscription dialog. It loads the stored User once at construction to show a
 * name. cancelPlan chains two requests: a fresh user-me fetch, then cancellation of the
 * subscription that UserMeUtil.filterSubscription picks from that result. Request failures in
 * either step are logged and sent to the same ErrorCallback, a missing subscription also goes
 * there, and only the cancellation result reaches the success callback.
 */
package com.alrarix.upsell.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.JwtAuthorizationRequestManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.CancelSubscriptionTask;
import com.alrarix.managers.request.tasks.JwtAuthorizationRequestTask;
import com.alrarix.managers.request.tasks.UserMeTask;
import com.alrarix.upsell.contract.DialogFinishSubscriptionMVP;
import com.alrarix.utils.UserMeUtil;
import com.draralor.imk.model.Subscriptions;
import com.draralor.imk.model.User;
import com.draralor.imk.model.UserMe;
import com.draralor.imk.utils.Util;

public class DialogFinishSubscriptionModel implements DialogFinishSubscriptionMVP.Model {

    private final Context context;
    private final User user;

    public DialogFinishSubscriptionModel(Context context) {
        this.context = context;
        // Read once here, so later changes to the stored user are not reflected; it may be null,
        // which getUserInfo guards.
        this.user = User.loadSharedPreference(context);
    }

    @Override
    public String getUserInfo() {
        if(user == null) return "";
        // An empty name falls back to the email; otherwise the full name is shown, not getName.
        return Util.isEmpty(user.getName())? user.getEmail() : user.getFullName();
    }

    @Override
    public void cancelPlan(@NonNull GenericCallback<Boolean> callback, @NonNull ErrorCallback errorCallback) {
        UserMeTask<UserMe> userMeTask = new UserMeTask<>(context);
        userMeTask.setOnRequestSuccess(userMe -> {
            Subscriptions tempSubs;
            // When no subscription is selected from the user-me result, no cancel request is sent
            // and the error callback gets a plain Throwable.
            if((tempSubs = UserMeUtil.filterSubscription(userMe)) != null) {
                // The subscription id is passed as a string, with the task's flag argument set to
                // true.
                CancelSubscriptionTask cancelSubscriptionTask = new CancelSubscriptionTask(context, String.valueOf(tempSubs.getId()), true);
                // The cancel task's Boolean result is passed unchanged to the caller's callback.
                cancelSubscriptionTask.setOnRequestSuccess(callback::onSuccess);
                cancelSubscriptionTask.setOnRequestFailed(error -> {
                    GeneralLog.e(error);
                    errorCallback.onError(error);
                });
                sendRequest(cancelSubscriptionTask);
            } else {
                errorCallback.onError(new Throwable());
            }
        });
        userMeTask.setOnRequestFailed(error -> {
            GeneralLog.e(error);
            errorCallback.onError(error);
        });

        // Clears any cached user-me response first, so the subscription lookup uses current server
        // data.
        RequestMusicManager.getInstance().clearCache(userMeTask);
        sendRequest(userMeTask);
    }

    public void sendRequest(AbstractRequestTask mTask) {
        if (mTask instanceof JwtAuthorizationRequestTask) {
            // JWT-authorized tasks go through a new JwtAuthorizationRequestManager wrapping the
            // shared RequestMusicManager on each call; other tasks are queued on the shared
            // manager directly.
            JwtAuthorizationRequestManager jwtAuthorizationRequestManager = new JwtAuthorizationRequestManager(RequestMusicManager.getInstance());
            jwtAuthorizationRequestManager.addRequest((JwtAuthorizationRequestTask) mTask);
        } else {
            RequestMusicManager.getInstance().addRequest(mTask);
        }
    }
}
