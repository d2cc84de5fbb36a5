/*
 * Implements SmsClient by calling startSmsRetriever on the Play services SmsRetrieverClient and
 * passing the resulting Task's success or failure to the given callback. It only starts retrieval;
 * the message itself arrives as a broadcast, which SMSReceiver listens for.
 */
package com.draralor.imk.remotecontrol;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

/**
 * Sms client implementation, it hide google's sms retriever to small
 * and simple implementation client
 */
public class SmsClientImpl implements SmsClient {
    private Context context;

    public SmsClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public void startClient(final Callback callback) {
        GeneralLog.d("SmsClientImpl", "Starting google API");
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        Task<Void> task = client.startSmsRetriever();
        // The listeners are added without an executor, so the callback runs on the main thread.
        task.addOnSuccessListener(aVoid -> {
            GeneralLog.d("SmsClientImpl", "API successfully started");
            callback.onSuccess();
        });

        task.addOnFailureListener(e -> {
            GeneralLog.d("SmsClientImpl", "Error starting API");
            callback.onFail(e);
        });
    }
}
