/*
 * Callback contract reporting SMS outcome, failure, and API success.
 */
package com.draralor.imk.interfaces;

public interface SMSReceiverCallback {

    void onSmsSuccess(String status);

    void onSmsFail(Throwable throwable);

    void onApiSuccess();

}
