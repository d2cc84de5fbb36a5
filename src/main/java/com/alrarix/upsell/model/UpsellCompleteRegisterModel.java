/*
 * Backs the complete-registration payment screen. It reads screen flags from the Bundle passed in
 * the constructor, resolves the user's PaymentGroup from that Bundle or from the repository, and
 * caches the result in paymentGroup. It also exposes config text, pincode and permission checks,
 * and analytics events. getPaymentGroup and setPaymentSelected read the cached group, so
 * getPaymentMethods must succeed first. Until then the field is null.
 */
package com.alrarix.upsell.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.repository.PaymentMethodsRepositoryImpl;
import com.alrarix.repository.interfaces.PaymentMethodsRepository;
import com.alrarix.upsell.contract.UpsellCompleteRegisterMVP;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.MySubscription;

public class UpsellCompleteRegisterModel implements UpsellCompleteRegisterMVP.Model {
    private PaymentMethodsRepositoryImpl paymentMethodsRepository;
    private Context context;
    private Bundle bundle;
    private PaymentGroup paymentGroup;

    public UpsellCompleteRegisterModel(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
        paymentMethodsRepository = new PaymentMethodsRepositoryImpl(context);
    }

    /**
     * Only checks that the key is present. The stored parcelable can still be null, and
     * getPaymentMethods handles that case.
     */
    private boolean hasPaymentGroupFromBundle() {
        return bundle != null && bundle.containsKey(PaymentGroup.ID);
    }

    @Override
    public boolean comesFromFamilyPlan() {
        // Both flags default to false when the Bundle is missing or lacks the key.
        return bundle != null && bundle.getBoolean("FROM_FAMILY", false);
    }

    @Override
    public boolean comesFromOnboarding() {
        return bundle != null && bundle.getBoolean("FROM_ONBOARDING", false);
    }

    @Override
    public String getApaText(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    @Override
    public PaymentGroup getPaymentGroup() {
        return paymentGroup;
    }

    @Override
    public void getPaymentMethods(@NonNull GenericCallback<PaymentGroup> callback, @NonNull ErrorCallback errorCallback) {
        if (hasPaymentGroupFromBundle()) {
            // If the key is present but holds null, the key is removed and the method calls itself
            // again. On that second call hasPaymentGroupFromBundle is false, so it takes the
            // repository branch and recurses at most once.
            paymentGroup = bundle.getParcelable(PaymentGroup.ID);
            if (paymentGroup != null)
                callback.onSuccess(paymentGroup);
            else {
                bundle.remove(PaymentGroup.ID);
                getPaymentMethods(callback, errorCallback);
            }
        } else {

            paymentMethodsRepository.getPaymentMethods(new PaymentMethodsRepository.PaymentMethodsCallback() {
                @Override
                public void onSuccess(PaymentGroup payment) {
                    // The group is cached before the callback runs, so code inside the callback
                    // can already use getPaymentGroup and setPaymentSelected.
                    paymentGroup = payment;
                    callback.onSuccess(payment);
                }

                @Override
                public void onError(Throwable e) {
                    errorCallback.onError(e);
                }
            });
        }
    }

    @Override
    public boolean hasToShowPincode() {
        return ApaManager.getInstance().getMetadata().getPinCodeConfig().isEnabled();
    }

    @Override
    public boolean isPreview() {
        return MySubscription.isPreview(context);
    }

    @Override
    public boolean isTelmexPermissionGranted() {
        return PersistentDataDiskUtility.getInstance().getUserAcceptTelmexPermission(context);
    }

    @Override
    public void sendAnalytic(String... labels) {
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_LABEL_PAYMENT_METHODS",
                "ANALYTICS_KEY_ACTION_COMPLETE_REGISTER",
                labels);
    }

    @Override
    public void sendAnalyticPayment(PaymentVO paymentVO) {
        if (paymentVO != null) {
            String AnalyticsVALUE_LABEL_METHODOF_PAYMENT;
            // Maps the payment id to an analytics label. "MOBILE" gives the carrier label,
            // "TELMEX" gives the Telmex label, and any other id gives the others label. A null
            // paymentVO sends nothing at all.
            switch (paymentVO.getId()) {
                case "MOBILE":
                    AnalyticsVALUE_LABEL_METHODOF_PAYMENT = "ANALYTICS_KEY_CARRIER";
                    break;
                case "TELMEX":
                    AnalyticsVALUE_LABEL_METHODOF_PAYMENT = "ANALYTICS_KEY_LABEL_TELMEX";
                    break;
                default:
                    AnalyticsVALUE_LABEL_METHODOF_PAYMENT = "ANALYTICS_KEY_LABEL_OTHERS";
                    break;
            }
            AnalyticsManager.getInstance(context).sendEvent(
                    "ANALYTICS_LABEL_PAYMENT_METHODS",
                    "ANALYTICS_KEY_ACTION_METHOD_PAYMENT",
                    AnalyticsVALUE_LABEL_METHODOF_PAYMENT);
        }
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_LABEL_PAYMENT_METHODS");
    }

    @Override
    public PaymentGroup setPaymentSelected(PaymentVO paymentVO) {
        // Relies on paymentGroup having been cached by getPaymentMethods; the same group instance
        // is changed in place and returned.
        paymentGroup.setPaymentSelected(paymentVO);
        return paymentGroup;
    }

}
