/*
 * Listener for the finish-subscription dialog with two outcomes, success and cancel.
 */
package com.alrarix.upsell.contract;

/*CALLBACK*/
public interface DialogFinishSubscriptionCallback {
    void onSuccess();

    void onCancel();
}
