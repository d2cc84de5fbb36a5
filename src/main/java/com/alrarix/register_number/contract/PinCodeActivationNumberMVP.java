/*
 * Adds to the activation contract for the pin-code path a provisioning screen and a subscription
 * alert, and a presenter handler for the alert's acknowledgement.
 */
package com.alrarix.register_number.contract;

public interface PinCodeActivationNumberMVP {

    interface View extends AbstractActivationNumberMVP.View{
        void showProvisionScreen();
        void showSubscriptionAlert();
    }

    interface Presenter extends AbstractActivationNumberMVP.Presenter{
        void clickUnderstoodDialog();
    }
}
