package com.draralor.imk.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.SubscriptionWrapper;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.GetActiveSuscriptionTask;
import com.alrarix.managers.request.tasks.UserMeTask;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.model.MySubscription;

/**
 * Refreshes the stored subscription of the logged-in user: from the gateway's /v1/users/me when
 * the remote config routes through the JWT gateway, otherwise from the API's active subscription.
 */
public class MySubscriptionController {

    private static final String TAG = MySubscriptionController.class.getSimpleName();

    private MySubscriptionController() {
    }

    /**
     * The request that reads the subscription; its result is a SubscriptionWrapper.
     */
    public static AbstractRequestTask getTask(@NonNull Context context) {
        if (ApaManager.getInstance().getMetadata().usesGatewayBr()) {
            return new UserMeTask<>(context);
        }
        return new GetActiveSuscriptionTask<>(context);
    }

    /**
     * Drops the cached answer of the subscription request, so the next one reaches the server.
     */
    public static void clearSubscriptionCache(@Nullable Context context) {
        if (context == null) {
            return;
        }
        RequestMusicManager.getInstance().clearCache(getTask(context));
    }

    public static void requestActiveSubscription(@NonNull Context context) {
        requestActiveSubscription(context, null, null);
    }

    public static void requestActiveSubscription(@NonNull Context context, @Nullable GenericCallback<MySubscription> success) {
        requestActiveSubscription(context, success, null);
    }

    /**
     * Stores the three subscriptions of the answer, then hands on the music one.
     */
    @SuppressWarnings("unchecked")
    public static void requestActiveSubscription(@NonNull Context context,
                                                 @Nullable GenericCallback<MySubscription> success,
                                                 @Nullable ErrorCallback error) {
        AbstractRequestTask task = getTask(context);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<SubscriptionWrapper>) result -> {
            result.getStingraySubscription().saveSharedPreference(context);
            result.getQelloSubscription().saveSharedPreference(context);
            MySubscription mySubscription = result.getMySubscription();
            mySubscription.saveSharedPreference(context);
            if (success != null) {
                success.onSuccess(mySubscription);
            }
        });
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
            GeneralLog.e(TAG, throwable);
            if (error != null) {
                error.onError(throwable);
            }
        });
        RequestMusicManager.getInstance().addRequest(task);
    }

    /**
     * The refreshed subscription when it is a carrier provision, else null (also on failure).
     */
    public static void getMyProvisionSubscription(@NonNull Context context, @NonNull GenericCallback<MySubscription> callback) {
        requestActiveSubscription(context,
                mySubscription -> callback.onSuccess(mySubscription.isProvision() ? mySubscription : null),
                throwable -> callback.onSuccess(null));
    }
}
