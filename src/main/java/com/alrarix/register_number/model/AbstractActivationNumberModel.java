/*
 * Shared model for phone-number activation screens: it checks a typed number against the store's
 * digit limits, keeps the entered number, and sends SMS-code and confirmation requests through a
 * PaymentMobileRepositoryImpl built in the constructor. requestSMSCode and requestConfirmCode each
 * choose the GatewayBr request or the plain one from usesGatewayBr(), so both steps of one flow
 * take the same branch while that result holds. Subclasses override sendAnalytics as needed and
 * supply sendScreenAnalytic.
 */
package com.alrarix.register_number.model;

import android.content.Context;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.StoreConfig;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.register_number.contract.AbstractActivationNumberMVP;
import com.alrarix.register_number.contract.PaymentMobileRepository;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.model.Store;

public abstract class AbstractActivationNumberModel extends BaseModel
        implements AbstractActivationNumberMVP.Model {
    /**
     * Public and final so subclasses can call the repository directly; it is built with the
     * context passed to the constructor.
     */
    public final PaymentMobileRepository paymentMobileRepository;
    private String number;

    public AbstractActivationNumberModel(Context context) {
        super(context);
        paymentMobileRepository = new PaymentMobileRepositoryImpl(context);
    }

    @Override
    public boolean isClaro() {
        // True for every store except Mexico, not only for one carrier.
        return !Store.isMexico(context);
    }

    @Override
    public boolean isNumber(String text) {
        // The whole string must be digits and at least one character long, so "" and "12a" both
        // return false.
        return text.matches("[0-9]+");
    }

    @Override
    public boolean isValidNumber(String text) {
        // Bounds come from the store config metadata and are inclusive at both ends: with min 10
        // and max 11, "1234567890" passes and "123456789" fails.
        StoreConfig storeConfig = ApaManager.getInstance().getMetadata().getStoreConfig();
        return isNumber(text) &&
                text.length() >= storeConfig.getPhone_min_digit() &&
                text.length() <= storeConfig.getPhone_max_digit();
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String getNumber() {
        return this.number;
    }

    @Override
    public void requestGetSubscription(PaymentMobileRepository.GetSubscriptionCallback callback) {
        paymentMobileRepository.requestSubscription(callback);
    }

    @Override
    public void requestSMSCode(String number, PaymentMobileRepository.RequestSMSCodeCallback callback) {
        if(usesGatewayBr()) {
            paymentMobileRepository.requestSMSForAssociationGatewayBr(
                    number,
                    callback
            );
        } else
            paymentMobileRepository.requestSMSForAssociation(number, callback);
    }

    @Override
    public void requestConfirmCode(String number, String code, PaymentMobileRepository.AddMobilePaymentMethodCallback callback) {
        if(usesGatewayBr()) {
            paymentMobileRepository.addMobilePaymentMethodGatewayBr(
                    number,
                    code,
                    callback
            );
        } else
            paymentMobileRepository.addMobilePaymentMethod(number, code, callback);
    }

    @Override
    public void sendAnalytics(String... labels) {
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_LABEL_PAYMENT_METHODS", "ANALYTICS_KEY_LABEL_SUCCESSFUL", labels);
    }

    @Override
    public void sendErrorAnalytics(String... labels) {
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_ACTION_METHOD_PAYMENT", "ANALYTICS_KEY_SCREEN_ERROR", labels);
    }

    @Override
    public void clearCacheSubscription() {
        MySubscriptionController.clearSubscriptionCache(context);
    }
}
