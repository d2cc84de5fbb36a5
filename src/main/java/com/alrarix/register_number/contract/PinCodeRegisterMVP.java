/*
 * Declares the pin-code redemption step of registration. The view is also a TextWatcher, so it can
 * observe edits to the pin input. The model registers the code through a PinCodeContract callback
 * and reports analytics and service errors. The presenter handles validate, retry, free
 * continuation, terms and payment results, including redeeming the pin together with a chosen
 * payment method.
 */
package com.alrarix.register_number.contract;

import android.text.TextWatcher;

import com.alrarix.fragments.PinCodeDialog;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentVO;
import com.alrarix.pincode.contract.PinCodeContract;

public interface PinCodeRegisterMVP {

    interface View extends BaseMVP.View, TextWatcher {
        String getPinCode();
        void showErrorAlert();
        void showToolTipError(String errorHtml);
        /**
         * The model decides the expected pin length and the view applies it to its input.
         */
        void setCodeLength(int length);
        void addPaymentMethod(PaymentVO currentPaymentSelected, String assetId);
        void showPinCodeAppliedSuccessful();
        void showPincodeRetry();
        void customBackPressed();
    }

    interface Model extends BaseMVP.Model {
        void registerPinCode(String pinCode, PinCodeContract.RegisterPinCodeCallback callback);
        boolean isBrazilCode();
        boolean showArtistTop();
        String getMethod();
        String getLadingType();
        /**
         * The type value must be one of the PinCodeDialog.Type constants, as enforced by the
         * annotation.
         */
        void savePinCodeFlagSubscriptionDialog(@PinCodeDialog.Type int type);
        void sendScreenAnalytic();
        void sendAnalytics(String... data);
        void sendErrorService(String pincode);
        boolean isFromLanding();
    }

    interface Presenter {
        void init();
        void onValidateClick();
        void onClickRetry();
        void onClickContinueFree();
        void onClickTermsAndConditions();
        void onCancelClick();
        /**
         * Receives the payment method chosen after addPaymentMethod sends the user to add one.
         */
        void onResultAddPayment(PaymentVO currentPaymentSelected);
        void redeemPincodeWithPaymentMethod();
        boolean hasDataComplete();
        boolean showArtistTop();
        String getTitle();
    }
}
