/*
 * Waits for a one-time-code SMS through the Play services SMS Retriever and hands the extracted
 * code to a callback. startReceiverAsync first asks the SmsClient to start retrieval, and a
 * broadcast receiver for the retrieved-SMS action is registered on the application context only
 * after that reports success. When a successful broadcast arrives, smsValidate matches the message
 * against the sms_code_regex metadata string and calls onSmsSuccess or onSmsFail. A success or a
 * timeout then unregisters the receiver. The receiver lives in a static field, so every instance
 * shares one registration and start and stop calls from any instance act on it.
 */
package com.draralor.imk.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.exceptions.SmsParsingException;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.draralor.imk.interfaces.SMSReceiverCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SMSReceiver registers a receiver for the SMS retrieved for the App
 * and reads its content, sending the extracted code to a callback if available
 */
public class SMSReceiver {
    private static final String TAG = SMSReceiver.class.getSimpleName();
    private SMSReceiverCallback smsReceiverCallback;
    private Context mContext;
    private SmsClient client;

    /**
     * Static, so at most one receiver is registered across all SMSReceiver instances; null means
     * nothing is registered.
     */
    private static BroadcastReceiver mReceiver;
    /**
     * Set to true once smsValidate has called either callback; after construction nothing sets it
     * back to false.
     */
    private boolean hasDeliveredResponse;

    /**
     * Custom receiver with a new callback
     *
     * @return new receiver
     */
    private BroadcastReceiver getCustomReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                GeneralLog.d(TAG, "Action received...");
                // Other actions are ignored and leave the receiver registered.
                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    // The Status code in EXTRA_STATUS picks the branch: SUCCESS means a message is
                    // present, TIMEOUT means the retriever stopped waiting, and any other code
                    // keeps listening.
                    Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                    switch (smsRetrieverStatus.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            GeneralLog.d(TAG, "Received message, parsing it...");
                            // Get SMS message contents'
                            String smsMessage = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            String regex = ApaManager.getInstance()
                                    .getMetadata()
                                    .getString("sms_code_regex");
                            smsValidate(smsMessage, regex);
                            break;
                        // A timeout falls through to the same unregister step as a success,
                        // because the retrieval has ended either way.
                        case CommonStatusCodes.TIMEOUT:
                            break;
                        default:
                            // Other statuses keep the receiver registered
                            return;
                    }
                    GeneralLog.d(TAG, "Received timeout action, stopping receiver");
                    // Runs on the instance that built this receiver, but clears the shared static
                    // field.
                    stopReceiver();
                }
            }
        };
    }

    /**
     * Change the receiver for a specific instance
     */
    private void startReceiver() {
        GeneralLog.d(TAG, "Trying to start receiver");
        // The null check makes repeated starts register only once: a second successful startClient
        // while a receiver is registered adds nothing.
        if (mReceiver == null) {
            mReceiver = getCustomReceiver();

            IntentFilter intentFilter =
                    new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Passing SEND_PERMISSION means only broadcasts from a sender holding that permission
            // are delivered to this receiver.
            mContext.registerReceiver(mReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
            GeneralLog.d(TAG, "Receiver started");
        }
    }

    public boolean hasDeliveredResponse() {
        return this.hasDeliveredResponse;
    }

    public SMSReceiver(Context context) {
        // No callback is set here, so codes are matched but dropped until setSmsReceiverCallback
        // supplies one.
        this(context, null, new SmsClientImpl(context));
    }

    public SMSReceiver(Context context,
                       SMSReceiverCallback callback,
                       SmsClient client) {
        GeneralLog.d(TAG, "Creating new receiver with client");
        this.hasDeliveredResponse = false;
        // The application context is kept so the registration outlives any activity that created
        // this object, and stopReceiver unregisters through the same context.
        mContext = context.getApplicationContext();
        this.smsReceiverCallback = callback;
        this.client = client;
    }

    public void setSmsReceiverCallback(SMSReceiverCallback smsReceiverCallback) {
        this.smsReceiverCallback = smsReceiverCallback;
    }

    /**
     * Validate the extracted SMS to find the code
     *
     * @param smsMessage message received
     * @param regex regular expression to extract the code
     */
    public void smsValidate(String smsMessage, String regex) {
        GeneralLog.d(TAG, "Message received");
        GeneralLog.d(TAG, "Regex: " + regex);
        // DOTALL lets '.' span line breaks in multi-line messages. The pattern must contain a
        // capture group, since group(1) throws if it has none. For example, code:(\s*\d+) on
        // "code: 4821" captures " 4821", which is trimmed to "4821".
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(smsMessage);

        // find searches anywhere in the message, so the pattern need not match the whole text.
        if (matcher.find()) {
            String smsCode = matcher.group(1);
            smsCode = smsCode.trim();
            GeneralLog.d(TAG, "SMS code found");

            GeneralLog.d(TAG, "Call callback if any...");
            if(smsReceiverCallback != null){
                hasDeliveredResponse = true;
                GeneralLog.d(TAG, "Sending code to callback");
                smsReceiverCallback.onSmsSuccess(smsCode);
            }
        } else if (smsReceiverCallback != null) {
            GeneralLog.d(TAG, "No code found!, calling error callback");
            hasDeliveredResponse = true;
            smsReceiverCallback.onSmsFail(new SmsParsingException());
        }
    }

    /**
     * Start this receiver listening for messages without a result callback
     */
    public void startReceiverAsync() {
        GeneralLog.d(TAG, "Starting receiver in async mode");
        startReceiverAsync(null);
    }

    /**
     * Stop the receiver for receiving messages
     */
    public void stopReceiver() {
        GeneralLog.d(TAG, "Trying to stop receiver");

        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
            GeneralLog.d(TAG, "Receiver unregistered");
        }
    }

    /**
     * Start the receiver asynchronously delivering the result with a callback
     *
     * @param callback callback
     */
    public void startReceiverAsync(final SmsClient.Callback callback) {
        // The receiver is registered only from onSuccess, so a failed start leaves nothing
        // registered; the optional outer callback is told about the result either way.
        this.client.startClient(new SmsClient.Callback() {
            @Override
            public void onFail(Throwable error) {
                GeneralLog.d(TAG, "Fail starting receiver");
                GeneralLog.logException(error);
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void onSuccess() {
                GeneralLog.d("Successfully started retriever, expect broadcast intent");
                startReceiver();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
