/*
 * Describes a mobile-carrier upsell checkout. The model holds the selected product and payment
 * user, and supplies phone-number rules: minimum and maximum digits and a mask. It also issues
 * requests to send and confirm SMS codes. Payment options and confirmation without a subscription
 * come back through success and error callbacks. The presenter is generic in its model type and
 * receives the model through setModel rather than a constructor. The view collects the phone
 * number, shows the SMS dialog with the model's receiver callback, and navigates to provisioning
 * or a congratulations screen.
 */
package com.alrarix.interfaces.mvp;

import android.content.DialogInterface;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PaymentOptionsReq;
import com.alrarix.models.ProductsReq;
import com.draralor.imk.interfaces.SMSReceiverCallback;

/**
 * Interfaces for Upsell Mobile BR
 */
public interface UpsellBRMobileMVP {

    interface Model {
        PaymentOptionsReq.User getPaymentMethod();
        boolean hasPaymentMethod();
        void setProduct(ProductsReq.Product currentSelectedProduct);
        void setPaymentUser(PaymentOptionsReq.User user);
        void saveProduct();
        String getTextMethods();
        void sendScreen(String screenAnalytic);
        void sendEvent(String pMetricMobile, String pSubscribeSMSClick, String text);
        int getMinDigits();
        String getMaskPhone();
        int getMaxDigits();
        SMSReceiverCallback getSMSReceiverCallback();
        String getErrorMsgSubsExists();
        /**
         * This request and requestConfirmCode take no callback and return void, so their results
         * have to reach the presenter through some other channel.
         */
        void requestSMSCode(String phoneNumber);
        void requestConfirmWithoutSubscription(GenericCallback<Boolean> success, ErrorCallback error);
        void requestConfirmCode(String phoneNumber, String smsCode);
        void fetchUserPaymentOptions(GenericCallback<PaymentOptionsReq> success, ErrorCallback error);
    }

    interface Presenter<T> {
        void setModel(T model);
        void init();
        void onDestroyView();
        void resendCode(String phoneNumber);
        void onConfirmSMS(boolean hasSentSMS);
        void onFailNetwork();
        void onSendSMS();
        void onFailConfirmSMS(String message);
        void onFailSendSMS();
        void validateNumber(String phone, String smsCode);
        void smsDialogDismiss();
        void hideLoadingImmediately();
        void sendAnalyticConfirm();
        void sendAnalyticSubscribe();
        void setSMSCode(String smsCode);
    }

    interface View {
        void showErrorSubscription();
        void showErrorInCodeField(String data);
        void setSMSCode(String smsCode);
        void showErrorInPhoneField(String data);
        void refreshSubscription();
        void redirectProvision();
        void redirectCongrats(PaymentOptionsReq.User paymentUser);
        void showPaymentMethod(String paymentName, String icon);
        void updateViews();
        void onClickBtnValidate();
        String getPhoneNumber();
        void showToastMsg(String msgError);
        void showDialogSMS(SMSReceiverCallback smsReceiver);
        void hideDialogSMS();
        void showSimpleAlert(String msg, DialogInterface.OnDismissListener onDismissListener);
        void showLoading();
        void hideLoadingImmediately();
    }
}
