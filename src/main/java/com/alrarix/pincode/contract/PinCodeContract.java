/*
 * Declares the pin-code contract: a repository that takes a card code and a callback that receives
 * either a Boolean result or a Throwable.
 */
package com.alrarix.pincode.contract;

public interface PinCodeContract {

    interface Repository {
        void applyPinCode(String text, RegisterPinCodeCallback registerPinCodeCallback);
        void registerPinCode(String text, RegisterPinCodeCallback registerPinCodeCallback);
    }

    interface RegisterPinCodeCallback {
        void onRegisterSuccess(Boolean pPromotionSuccess);

        void onError(Throwable throwable);
    }
}
