/*
 * Offers two choices from a pincode retry dialog: retry, or continue free.
 */
package com.alrarix.interfaces;

public interface PincodeRetryDialogListener {
    void onRetry();
    void onContinueFree();
}
