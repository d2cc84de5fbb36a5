package com.draralor.imk.remotecontrol;

/**
 * SmsClient api abstraction that allows to start listen for sms
 * starting a background receiver, it does not provides sms retrieving
 * but use SMSReceiver to retrieve it via callback methods
 */
public interface SmsClient {
    /**
     * Start the client
     * @param callback callback to deliver the result
     */
    void startClient(Callback callback);

    /**
     * Result of startClient. SMSReceiver registers its broadcast receiver only after onSuccess.
     */
    interface Callback {
        void onFail(Throwable exception);
        void onSuccess();
    }
}
