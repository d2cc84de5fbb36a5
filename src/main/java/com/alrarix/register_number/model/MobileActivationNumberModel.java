/*
 * Activation model driven by a Bundle of screen arguments: it reads an optional payment method and
 * title from it, and a pin-code flag at construction. That flag switches sendAnalytics between the
 * upsell select-plan event and the shared payment-method event. A null bundle is allowed, and each
 * reader then returns its empty default.
 */
package com.alrarix.register_number.model;

import android.content.Context;
import android.os.Bundle;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.models.PaymentVO;
import com.alrarix.register_number.contract.MobileActivationNumberMVP;
import com.alrarix.register_number.contract.PaymentMobileRepository;

public class MobileActivationNumberModel extends AbstractActivationNumberModel
        implements MobileActivationNumberMVP.Model {
    private final Bundle bundle;
    private boolean isPincode;

    public MobileActivationNumberModel(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
        if (bundle != null) {
            // Read once here; a missing key or a null bundle leaves the flag false, so analytics
            // go through the parent event.
            isPincode = bundle.getBoolean("isPinCode", false);
        }
    }

    @Override
    public void sendScreenAnalytic() {

    }

    @Override
    public PaymentVO getPaymentVO() {
        // Returns null when the bundle or the key is absent.
        if (bundle != null && bundle.containsKey("PAYMENT_METHOD"))
            return bundle.getParcelable("PAYMENT_METHOD");
        return null;
    }

    @Override
    public String getTitleBundle() {
        if (bundle != null)
            return bundle.getString("BUNDLE_TITLE", "");
        return "";
    }

    @Override
    public boolean hasTitleBundle() {
        if (bundle != null && bundle.containsKey("BUNDLE_TITLE"))
            return true;
        return false;
    }

    @Override
    public void requestSMSCode(String show, PaymentMobileRepository.RequestSMSCodeCallback callback) {
        if (usesGatewayBr()) {
            paymentMobileRepository.requestSMSForAssociationGatewayBr(
                    show,
                    callback
            );
        } else
            paymentMobileRepository.requestSMSForAssociation(show, callback);
    }

    @Override
    public void sendAnalytics(String... labels) {
        if (isPincode) {
            // Labels are sent with the upsell-code label in front, so ("a", "b") becomes
            // (ANALYTICS_KEY_LABEL_UPSELL_CODE, "a", "b").
            AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_SELECT_PLAN", getLabelPincode(labels));
        } else {
            super.sendAnalytics(labels);
        }
    }

    private String[] getLabelPincode(String... labels) {
        // Returns null when labels is null; otherwise it returns an array one longer than the
        // input, with the input copied in order from index 1.
        String[] analyticsLabel = null;
        if (labels != null) {
            analyticsLabel = new String[labels.length + 1];
            analyticsLabel[0] = "ANALYTICS_KEY_LABEL_UPSELL_CODE";
            int i = 1;
            for (String label : labels) {
                analyticsLabel[i] = label;
                i++;
            }
        }
        return analyticsLabel;
    }
}
