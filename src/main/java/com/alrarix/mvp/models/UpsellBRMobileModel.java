/*
 * Model for a mobile-carrier upsell flow. It loads the user's payment options, asks for an SMS
 * code for a phone number, confirms that code, or subscribes to the chosen product without
 * confirmation, and can save the product as the current plan. Results of sending and confirming
 * the SMS go straight to the presenter, while the other requests report through callbacks given by
 * the caller. paymentUser and product are filled only through their setters: product must be set
 * before requestConfirmWithoutSubscription, and a null paymentUser counts as having no mobile
 * payment method. Texts and phone digit limits are read from ApaManager metadata.
 */
package com.alrarix.mvp.models;

import android.app.Activity;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.UpsellBRMobileMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.PaymentMobileProvisionTask;
import com.alrarix.managers.request.tasks.PaymentMobileTask;
import com.alrarix.managers.request.tasks.SubscribeWithoutConfirmationTask;
import com.alrarix.managers.request.tasks.UserPaymentTask;
import com.alrarix.models.PaymentOptionsReq;
import com.alrarix.models.ProductsReq;
import com.alrarix.models.exceptions.WrongConfirmationCodeException;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.interfaces.SMSReceiverCallback;
import com.draralor.imk.model.Plan;
import com.draralor.imk.utils.Util;

import unnamed.ApiSuccessNavigator;

public class UpsellBRMobileModel implements UpsellBRMobileMVP.Model {

    /**
     * Receives the SMS code, the send and confirm results, and the hide-loading request.
     */
    private final UpsellBRMobileMVP.Presenter mPresenter;
    private final Activity mContext;
    /**
     * Null until setPaymentUser is called; hasPaymentMethod and getMaskPhone treat null as having
     * no mobile payment.
     */
    private PaymentOptionsReq.User paymentUser;
    /**
     * Plan being bought; saveProduct skips a null value, while requestConfirmWithoutSubscription
     * needs it to be set.
     */
    private ProductsReq.Product product;
    private AnalyticsManager mAnalyticsManager;

    public UpsellBRMobileModel(UpsellBRMobileMVP.Presenter mPresenter, Activity mContext, AnalyticsManager
            mAnalyticsManager) {
        this.mPresenter = mPresenter;
        this.mContext = mContext;
        this.mAnalyticsManager = mAnalyticsManager;
    }

    private void executeRequest(RequestTask mTask) {
        RequestMusicManager.getInstance().addRequest(mTask);
    }

    @Override
    public void fetchUserPaymentOptions(GenericCallback<PaymentOptionsReq> onSuccessCallback,
                                        ErrorCallback onErrorCallback) {
        final RequestTask<PaymentOptionsReq> mTask = new UserPaymentTask(mContext);

        mTask.setOnRequestSuccess(onSuccessCallback::onSuccess);

        mTask.setOnRequestFailed(onErrorCallback::onError);

        RequestMusicManager.getInstance().addRequest(mTask);
    }


    @Override
    public String getErrorMsgSubsExists() {
        return ApaManager.getInstance().getMetadata().getString("SUBS_ALREADY_EXISTS");
    }

    @Override
    public String getMaskPhone() {

        // Without a mobile payment method, an empty string goes to the masking helper.
        String msisdn = hasPaymentMethod() ? paymentUser.getMobile() : "";

        msisdn = Util.maskNumberPhone(msisdn);

        return msisdn;
    }

    @Override
    public int getMaxDigits() {
        // getMaxDigits and getMinDigits both come from the store config in metadata.
        return ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_max_digit();
    }

    @Override
    public int getMinDigits() {
        return ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_min_digit();
    }

    @Override
    public PaymentOptionsReq.User getPaymentMethod() {
        return paymentUser;
    }

    @Override
    public SMSReceiverCallback getSMSReceiverCallback() {
        // A new callback is built on each call; a received code goes to the presenter, and a
        // failure only hides the loading state.
        return new SMSReceiverCallback() {

            @Override
            public void onSmsSuccess(String smsCode) {
                mPresenter.setSMSCode(smsCode);
            }

            @Override
            public void onSmsFail(Throwable throwable) {
                mPresenter.hideLoadingImmediately();
            }

            @Override
            public void onApiSuccess() {
                // this is the anonymous callback itself, not the model.
                ApiSuccessNavigator.navigate(this);
            }
        };
    }

    @Override
    public String getTextMethods() {
        return ApaManager.getInstance().getMetadata().getString("title_mobile_terms");
    }

    /**
     * Compares the current payment type string with "1"; when a user is set, that type must not be
     * null or equals throws.
     */
    @Override
    public boolean hasPaymentMethod() {
        // payment type 1 is mobile payment
        return paymentUser != null && paymentUser.getCurrent_payment_type().equals(String.valueOf(1));
    }

    @Override
    public void requestConfirmCode(String number, String code) {
        // Sends number, code and the country-number flag to the provision task; the outcome goes
        // only to the presenter.
        final PaymentMobileProvisionTask task = new PaymentMobileProvisionTask(mContext);

        task.setNumber(number);
        task.setCode(code);
        task.setAddCountryNumber(true);

        task.setOnRequestSuccess(mPresenter::onConfirmSMS);
        // A wrong code gets the upsell_errorSMSCode message; every other failure gets
        // msg_error_net_login.
        task.setOnRequestFailed(error -> {
            final String defaultMsg = ApaManager.getInstance().getMetadata()
                    .getString("msg_error_net_login");
            String msg;

            if (error instanceof WrongConfirmationCodeException) {
                msg = ApaManager.getInstance().getMetadata()
                        .getString("upsell_errorSMSCode");
            } else {
                msg = defaultMsg;
            }

            mPresenter.onFailConfirmSMS(msg);
        });

        executeRequest(task);
    }

    @Override
    public void requestConfirmWithoutSubscription(GenericCallback<Boolean> onSuccessCallback,
                                                  ErrorCallback onErrorCallback) {
        // Subscribes the stored product through the "mobile" channel; a null product throws here.
        final RequestTask<Boolean> mTask =
                new SubscribeWithoutConfirmationTask(mContext, product.getId(), "mobile");
        mTask.setOnRequestSuccess(onSuccessCallback::onSuccess);
        mTask.setOnRequestFailed(onErrorCallback::onError);

        RequestMusicManager.getInstance().addRequest(mTask);
    }

    @Override
    public void requestSMSCode(String number) {
        final PaymentMobileTask task = new PaymentMobileTask(mContext);

        task.setNumber(number);
        task.setAddCountryNumber(true);

        // The result value is ignored; the presenter is only told whether sending worked.
        task.setOnRequestSuccess(success -> mPresenter.onSendSMS());

        task.setOnRequestFailed(error -> mPresenter.onFailSendSMS());

        executeRequest(task);
    }

    @Override
    public void saveProduct() {
        // Copies the product's price, symbol, label and expiry days into the shared Plan instance
        // and saves it; with no product nothing is changed or saved.
        Plan plan = Plan.getInstance(mContext);
        if (product != null) {
            plan.currSymbol = product.getCurrSymbol();
            plan.price = product.getPrice();
            plan.label = product.getLabel();
            plan.daysToExpire = product.getDaysToExpire();
            plan.label = product.getLabel();
            plan.saveSharedPreference(mContext);
        }
    }

    @Override
    public void sendEvent(String categoryKey, String actionKey, String labelKey) {
        mAnalyticsManager.sendEvent(categoryKey, actionKey, labelKey);
    }

    @Override
    public void sendScreen(String screenKey) {
        mAnalyticsManager.sendScreen(screenKey);
    }


    @Override
    public void setPaymentUser(PaymentOptionsReq.User paymentUser) {
        this.paymentUser = paymentUser;
    }

    @Override
    public void setProduct(ProductsReq.Product product) {
        this.product = product;
    }
}
