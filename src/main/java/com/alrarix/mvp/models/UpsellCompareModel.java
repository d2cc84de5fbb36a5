/*
 * Answers the upsell plan-comparison screen: whether the user has address data and complete
 * profile data, and whether a product offers mobile payment with an account. It also sends an
 * analytics event when a known plan's more-info option is picked.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.UpsellCompareMVP;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.FamilyPlanUtils;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.utils.Util;

public class UpsellCompareModel extends BaseModel implements UpsellCompareMVP.Model {

    public UpsellCompareModel(Context context) {
        super(context);
    }

    @Override
    public boolean hasAddressData() {
        return FamilyPlanUtils.hasAddressData();
    }

    @Override
    public boolean hasMobilePayment(ProductUpsell productUpsell) {
        // Only the first payment with id 1 counts, and the result is true only if its account is
        // not empty; a null product, an empty list or no id 1 give false.
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {

            for (PaymentUpsell payment : productUpsell.getPaymentAvailableList()) {

                // payment id 1 is mobile payment
                if (payment.getId() == 1) {
                    return !Util.isEmpty(payment.getAccount());
                }
            }
        }

        return false;
    }

    @Override
    public boolean isUserCompleteData() {
        return UserUtils.userHasCompleteData(context);
    }

    @Override
    public void sendEventPlan(int upsellProductId) {
        // Only product ids 38, 39 and 64 pick a label, e.g. 39 gives the monthly label; any other
        // id leaves it null, so no event is sent.
        String label = null;
        switch (upsellProductId) {
            case 38:
                label = "ANALYTICS_KEY_LABEL_UPSELL_WEEKLY_MORE_INFO";
                break;

            case 39:
                label = "ANALYTICS_KEY_LABEL_UPSELL_MONTHLY_MORE_INFO";
                break;

            case 64:
                label = "ANALYTICS_KEY_LABEL_UPSELL_FAMILY_MORE_INFO";
                break;
        }

        if (!Util.isEmpty(label)) {
            sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN",
                    "ANALYTICS_KEY_SELECT_PLAN", label);
        }
    }
}
