/*
 * Handles redeeming a pin code: validation, the register request, and mapping server error codes
 * to tooltips, analytics or follow-up steps. When the server reports no payment method, the view
 * is sent to add a mobile one, and the result returns through onResultAddPayment, which retries
 * the redemption with a separate callback that reduces failures to a retry screen. Each success
 * path stores a different flag for the subscription dialog before showing the applied-success
 * view: 4 for a direct redemption, 3 after adding a payment method, and 2 when a subscription
 * already exists.
 */
package com.alrarix.register_number.presenter;

import com.alrarix.models.PaymentVO;
import com.alrarix.models.exceptions.RedeemPrepaidCardException;
import com.alrarix.models.exceptions.SubsAlreadyExistsException;
import com.alrarix.pincode.contract.PinCodeContract;
import com.alrarix.register_number.contract.PinCodeRegisterMVP;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

public class PinCodeRegisterPresenter implements PinCodeRegisterMVP.Presenter, PinCodeContract.RegisterPinCodeCallback {

    private PinCodeRegisterMVP.View view;
    private PinCodeRegisterMVP.Model model;

    public PinCodeRegisterPresenter(PinCodeRegisterMVP.View view, PinCodeRegisterMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Analytics
     */
    private void sendErrorLabelAnalytics(String label) {
        model.sendAnalytics("ANALYTICS_KEY_SCREEN_ERROR", label);
    }

    private void sendLabelAnalytics(String label) {
        model.sendAnalytics("ANALYTICS_KEY_LABEL_UPSELL_CODE", label);
    }

    /**
     * Shared by both already-subscribed error paths and by the provision result of
     * onResultAddPayment.
     */
    private void showDialogPincodeAlreadySubscription() {
        model.savePinCodeFlagSubscriptionDialog(2);
        view.showPinCodeAppliedSuccessful();
    }

    @Override
    public String getTitle() {
        return model.getApaText("label_title_pincode");
    }

    @Override
    public boolean hasDataComplete() {
        // Reads the saved user from shared preferences; the data counts as complete only when
        // name, email, sex and birth date are all non-empty.
        User user = User.loadSharedPreference(MyApplication.getAppContext());
        return Util.isNotEmpty(user.getName())
                && Util.isNotEmpty(user.getEmail())
                && Util.isNotEmpty(user.getSex())
                && Util.isNotEmpty(user.getBorndate());
    }

    @Override
    public void init() {
        // The pin-code input is limited to eight characters before the screen analytic is sent.
        view.setCodeLength(8);
        model.sendScreenAnalytic();
    }

    @Override
    public void onCancelClick() {
        sendLabelAnalytics("ANALYTICS_KEY_LABEL_CANCEL");
        view.customBackPressed();
    }

    @Override
    public void onClickContinueFree() {
        sendLabelAnalytics("ANALYTICS_KEY_LABEL_CONTINUE_FREE");
    }

    @Override
    public void onClickRetry() {
        sendLabelAnalytics("ANALYTICS_KEY_LABEL_RETRY");
    }

    @Override
    public void onClickTermsAndConditions() {
        sendLabelAnalytics("ANALYTICS_KEY_TERMS_AND_CONDITIONS_NO_ACC");
    }

    @Override
    public void onValidateClick() {
        String pinCode = view.getPinCode();
        // Only emptiness is checked here; length and other problems come back from the server as
        // error codes in onError.
        if (isValidPinCode(pinCode)) {
            view.showLoading();
            model.registerPinCode(pinCode, this);
            sendLabelAnalytics("ANALYTICS_KEY_ACTION_VALIDATE_UPPER");
        } else {
            // Empty input sends no request, only the required-field tooltip and the EMPTY error
            // analytic.
            view.showToolTipError(model.getApaText("required_field"));
            sendErrorLabelAnalytics("ANALYTICS_KEY_EMPTY");
        }
    }

    @Override
    public void onRegisterSuccess(Boolean response) {
        view.hideLoadingImmediately();
        // A false response only hides the loading and leaves the rest of the screen as it is.
        if (response) {
            // Flag 4 marks a direct redemption, as opposed to 3 after adding a payment method.
            model.savePinCodeFlagSubscriptionDialog(4);
            view.showPinCodeAppliedSuccessful();
        }
    }

    public boolean isValidPinCode(String pinCode) {
        // Any non-empty string passes, so a one-character code still reaches registerPinCode.
        return !pinCode.isEmpty();
    }

    @Override
    public void onError(Throwable throwable) {

        // Loading is hidden first for every error, including codes the switch does not list, which
        // then leave the rest of the screen unchanged.
        view.hideLoadingImmediately();
        if (throwable instanceof RedeemPrepaidCardException) {

            String errorCode = ((RedeemPrepaidCardException) throwable).getCode();
            switch (errorCode) {
                case "INVALID_PINCODE_LENGTH":
                    model.sendAnalytics("ANALYTICS_KEY_SCREEN_ERROR", "ANALYTICS_KEY_LENGTH");
                    view.showToolTipError(model.getApaText("message_pincode_length"));
                    break;
                case "PROMOTION_LOT_EXPIRED":
                    model.sendAnalytics("ANALYTICS_KEY_SCREEN_ERROR", "ANALYTICS_KEY_EXPIRED");
                    view.showToolTipError(model.getApaText("message_pincode_expired"));
                    break;
                case "CARD_NOT_FOUND":
                    model.sendAnalytics("ANALYTICS_KEY_SCREEN_ERROR", "ANALYTICS_KEY_NOT_FOUND");
                    view.showToolTipError(model.getApaText("message_pincode_not_found"));
                    break;
                case "PAYMENT_DOES_NOT_EXISTS":
                case "MOBILE_PAYMENT_DOES_NOT_EXISTS":
                    // With no payment method, the view opens the add-mobile-payment flow under the
                    // pin-code title, and its outcome comes back in onResultAddPayment.
                    PaymentVO paymentVO = new PaymentVO("MOBILE");
                    view.addPaymentMethod(paymentVO, model.getApaText("label_title_pincode"));
                    break;
                case "CARD_IS_NOT_AVAILABLE":
                case "CARD_IS_NOT_ACTIVE":
                    model.sendAnalytics("ANALYTICS_KEY_SCREEN_ERROR", "ANALYTICS_KEY_USED");
                    view.showToolTipError(model.getApaText("message_pincode_used"));
                    break;
                case "ALREADY_HAS_A_SUBSCRIPTION":
                    // Handled the same as SubsAlreadyExistsException below: same analytic and same
                    // dialog.
                    model.sendAnalytics("ANALYTICS_KEY_SCREEN_ERROR", "CATEGORY_SUCCESSFUL_SUBSCRIPTION");
                    showDialogPincodeAlreadySubscription();
                    break;
            }
        } else if (throwable instanceof SubsAlreadyExistsException) {
            model.sendAnalytics("ANALYTICS_KEY_SCREEN_ERROR", "CATEGORY_SUCCESSFUL_SUBSCRIPTION");
            showDialogPincodeAlreadySubscription();
        } else {
            // Any other failure reports its message to the model's error service and shows the
            // generic alert.
            model.sendErrorService(throwable.getMessage());
            view.showErrorAlert();
        }
    }

    @Override
    public void onResultAddPayment(PaymentVO paymentVO) {
        // Only an action-needed result of type PROVISION skips redemption; every other result,
        // action needed or not, redeems again now that a payment method exists.
        if (paymentVO.isActionNeeded()) {
            if ("PROVISION".equals(paymentVO.getActionType())) {

                sendLabelAnalytics("ANALYTICS_KEY_LABEL_NUMBER_PROVISION");
                showDialogPincodeAlreadySubscription();
            } else {
                redeemPincodeWithPaymentMethod();
            }
        } else {
            redeemPincodeWithPaymentMethod();
        }
    }

    @Override
    public boolean showArtistTop() {
        return model.showArtistTop();
    }

    @Override
    public void redeemPincodeWithPaymentMethod() {
        view.showLoading();
        // A fresh callback replaces this presenter, so errors here skip the code mapping of
        // onError: an existing subscription shows the dialog, and any other error, like a false
        // response, shows the retry view.
        model.registerPinCode(view.getPinCode(), new PinCodeContract.RegisterPinCodeCallback() {
            @Override
            public void onRegisterSuccess(Boolean response) {
                view.hideLoadingImmediately();
                if (response) {
                    model.savePinCodeFlagSubscriptionDialog(3);
                    view.showPinCodeAppliedSuccessful();
                } else {
                    view.showPincodeRetry();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideLoadingImmediately();
                if (throwable instanceof SubsAlreadyExistsException) {
                    showDialogPincodeAlreadySubscription();
                } else {
                    view.showPincodeRetry();
                }
            }
        });
    }
}
