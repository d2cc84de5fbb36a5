/*
 * Handles a plan comparison screen: init reports a screen view, and choosing a plan card sends an
 * event and then routes. Plan 64 passes checks in order: blocked, then active payment -5, which
 * shows a toast and closes the screen, then profile completeness, then address, before reaching
 * payment. Any other plan goes straight to payment. All texts come from the model by key.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.UpsellCompareMVP;
import com.alrarix.mvp.models.UpsellCompareModel;
import com.alrarix.upsell.model.vo.ProductUpsell;

public class UpsellComparePresenter implements UpsellCompareMVP.Presenter {

    private final UpsellCompareMVP.View view;
    private final UpsellCompareMVP.Model model;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public UpsellComparePresenter(UpsellCompareMVP.View view, UpsellCompareModel model) {
        this.view = view;
        this.model = model;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Contract Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String getFamiliarPlanTitle() {
        return model.getApaText("comparator_title_familiar_plan");
    }

    @Override
    public void init() {
        model.sendScreen("ANALYTICS_KEY_SCREEN_UPSELL_MORE_INFO");
    }

    @Override
    public void onSelectedCardPlan(@NonNull ProductUpsell productUpsell) {
        model.sendEventPlan(productUpsell.getId());

        // Product 64 is the family plan
        if (productUpsell.getId() == 64) {
            // The order matters: a blocked plan shows its alert even when the payment check would
            // also match.
            if (isFamilyPlanBlocked(productUpsell)) {
                this.view.showSimpleAlert(model.getApaText("family_plan_blocked"));
            } else if (isPaymentTypeAmco(productUpsell)) {
                this.view.openToast(model.getApaText("fp_amco_alert"));
                this.view.finish();
            } else {
                // Sends the user to the first missing step, trying profile, then address, then
                // payment.
                if (!model.isUserCompleteData()) {
                    this.view.redirectProfileFragment(productUpsell);
                } else if (!model.hasAddressData()) {
                    this.view.redirectAddressFragment(productUpsell);
                } else {
                    this.view.redirectPaymentFragment(productUpsell);
                }
            }
        } else {
            this.view.redirectPaymentFragment(productUpsell);
        }
    }

    /**
     * A null product or missing user info counts as not blocked, so the flow continues.
     */
    private boolean isFamilyPlanBlocked(ProductUpsell productUpsell) {
        if (productUpsell != null && productUpsell.getUserInfoUpsell() != null) {
           return productUpsell.getUserInfoUpsell().isHasfamilyPlanBlocked();
        }

        return false;
    }

    private boolean isPaymentTypeAmco(ProductUpsell productUpsell) {
        if (productUpsell != null && productUpsell.getUserInfoUpsell() != null) {
            // Missing product or user info yields false, so the flow goes on to the profile and
            // address checks.
            return productUpsell.getUserInfoUpsell().getActivePayment() == -5;
        }

        return false;
    }
}
