/*
 * Runs a phone-based subscription screen. When the model already has a payment method, validation
 * goes straight to confirmation. Otherwise the phone length is checked and an SMS code is
 * requested, and the confirmSMS flag makes the next validation send the code instead. After SMS
 * confirmation, the presenter fetches payment options, stores either the returned user or one
 * built from the view's phone, and then requests confirmation. Success saves the product and
 * redirects; failure re-runs init and shows an alert. setModel must be called before init or any
 * other method that reads the model.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.UpsellBRMobileMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentOptionsReq;
import com.alrarix.models.exceptions.SubsAlreadyExistsException;
import com.alrarix.mvp.models.UpsellBRMobileModel;
import com.draralor.imk.utils.Util;

public class UpsellBRMobilePresenter implements UpsellBRMobileMVP.Presenter<UpsellBRMobileModel> {

    private UpsellBRMobileMVP.Model mModel;
    private UpsellBRMobileMVP.View mView;
    /**
     * Set by onSendSMS once a code has been sent and cleared by resendCode; validateNumber reads
     * it to choose between requesting a code and confirming one.
     */
    private boolean confirmSMS;

    public UpsellBRMobilePresenter(UpsellBRMobileMVP.View view) {
        mView = view;
    }

    @Override
    public void setModel(UpsellBRMobileModel Model) {
        mModel = Model;
    }

    @Override
    public void init() {
        // Also called after a failed confirmation, so the stored payment method is shown again.
        if (mModel.hasPaymentMethod()) {
            mView.showPaymentMethod(mModel.getMaskPhone(), mModel.getTextMethods());
        }
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void sendAnalyticSubscribe() {
        mModel.sendScreen("ANALYTICS_KEY_SCREEN_SUBSCRIPTION");
    }

    @Override
    public void setSMSCode(String smsCode) {
        // The code is put into the field and the view is then asked to act as if its validate
        // button were pressed, so the entered code needs no further tap.
        mView.hideDialogSMS();
        mView.setSMSCode(smsCode);
        mView.onClickBtnValidate();
    }

    @Override
    public void smsDialogDismiss() {
        mView.hideDialogSMS();
    }

    @Override
    public void sendAnalyticConfirm() {
        mModel.sendScreen("ANALYTICS_KEY_SCREEN_SUBSCRIPTION");
    }

    @Override
    public void onConfirmSMS(boolean isProvision) {
        // A provision confirmation leaves this screen without fetching payment options or
        // confirming.
        if (isProvision) {
            mView.redirectProvision();
        } else {
            // Both callbacks end in requestConfirmWithoutSubscription, so a failed options fetch
            // still confirms, using the fallback user.
            mModel.fetchUserPaymentOptions(requestOK -> {
                // Payment type 1 is mobile
                if (requestOK != null && requestOK.getUser() != null &&
                   requestOK.getUser().getCurrent_payment_type().equals(String.valueOf(1))){
                    // The fetched user is kept only when its current payment type is 1; a null
                    // response, a null user or any other type falls back to setCustomPaymentUser.
                    mModel.setPaymentUser(requestOK.getUser());
                } else {
                    setCustomPaymentUser();
                }

                requestConfirmWithoutSubscription();
            }, error -> {
                setCustomPaymentUser();
                requestConfirmWithoutSubscription();
            });
        }
    }

    @Override
    public void onFailConfirmSMS(String paramString) {
        mView.hideLoadingImmediately();
        mView.showToastMsg(paramString);
    }

    @Override
    public void onFailNetwork() {
        mView.hideLoadingImmediately();
        mView.showToastMsg(ApaManager.getInstance().getMetadata().getString("msg_error_net_login"));
    }

    @Override
    public void onFailSendSMS() {
        mView.hideLoadingImmediately();
        mView.showToastMsg(ApaManager.getInstance().getMetadata().getString("ERROR_RESENT_CODE"));
    }

    @Override
    public void hideLoadingImmediately() {
        mView.hideLoadingImmediately();
    }

    @Override
    public void onSendSMS() {
        // Setting the flag before the dialog opens makes the next validateNumber call confirm the
        // entered code instead of requesting another one.
        this.confirmSMS = true;
        mView.hideLoadingImmediately();
        mView.showDialogSMS(mModel.getSMSReceiverCallback());
        mView.updateViews();
    }

    @Override
    public void resendCode(String phoneNumber) {
        mModel.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN",
                "ANALYTICS_KEY_ACTION_CONFIRM",
                "ANALYTICS_KEY_LABEL_RESEND_CODE");
        // Clearing the flag and passing an empty code makes validateNumber take the request-code
        // branch; the code field is emptied afterwards.
        confirmSMS = false;
        validateNumber(phoneNumber, "");
        mView.setSMSCode("");
    }

    @Override
    public void validateNumber(String phone, String SMSCode) {
        // With a stored payment method no phone or code checks run, and both arguments are
        // ignored.
        if (mModel.hasPaymentMethod()) {
            mView.showLoading();
            requestConfirmWithoutSubscription();
        } else {
            int minValue = mModel.getMinDigits();
            int maxValue = mModel.getMaxDigits();

            if(phone.isEmpty()){
                mView.showErrorInPhoneField(ApaManager.getInstance().getMetadata().getString("EMPTY_FIELDS"));
            } else if (phone.length() >= minValue && phone.length() <= maxValue){
                if (confirmSMS) {
                    if (SMSCode.isEmpty()) {
                        mView.showErrorInCodeField(ApaManager.getInstance().getMetadata().getString("required_field"));
                    } else {
                        mView.showLoading();
                        mModel.requestConfirmCode(phone, SMSCode);
                    }
                } else {
                    mView.showLoading();
                    mModel.requestSMSCode(phone);
                }
            } else {
                // The length message template is formatted with the minimum only.
                mView.showErrorInPhoneField(String.format(ApaManager.getInstance().getMetadata().getString("required_lenght_field"), minValue));
            }
        }
    }

    /**
     * Builds a payment user of type 1 named mobile, with the view's phone masked by
     * Util.maskNumberPhone, so confirmation always has a payment user set.
     */
    private void setCustomPaymentUser() {
        PaymentOptionsReq.User user = new PaymentOptionsReq.User();
        user.setCurrent_payment_type(String.valueOf(1));
        user.setCurrent_payment_type_name("mobile");
        user.setMobile(Util.maskNumberPhone(mView.getPhoneNumber()));

        mModel.setPaymentUser(user);
    }

    /**
     * Both callbacks hide the loading first. A SubsAlreadyExistsException shows the model's
     * message and refreshes the subscription from the alert's dialog callback; any other error
     * shows the generic subscription error.
     */
    private void requestConfirmWithoutSubscription() {
        mModel.requestConfirmWithoutSubscription(requestOK -> {
            hideLoadingImmediately();
            mModel.saveProduct();
            mView.redirectCongrats(mModel.getPaymentMethod());
        }, error -> {
            hideLoadingImmediately();
            init();

            if (error instanceof SubsAlreadyExistsException) {
                mView.showSimpleAlert(mModel.getErrorMsgSubsExists(), dialog -> mView.refreshSubscription());
            } else {
                mView.showErrorSubscription();
            }
        });
    }
}
