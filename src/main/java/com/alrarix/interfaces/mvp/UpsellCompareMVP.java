/*
 * Plan-comparison step of the upsell flow. The presenter receives the chosen ProductUpsell and
 * uses model checks on mobile payment, address data and profile completeness. The view then
 * redirects to payment, address or profile screens with that product.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.upsell.model.vo.ProductUpsell;

/**
 * Being a class only groups the nested types; member interfaces are implicitly static, so no
 * instance of the class is needed.
 */
public class UpsellCompareMVP {
    public interface Model extends BaseMVP.Model {
        String getApaText(String str);

        boolean hasMobilePayment(ProductUpsell product);
        boolean hasAddressData();
        boolean isUserCompleteData();
        void sendEventPlan (int buttonPosition);
    }

    public interface Presenter {
        void init();
        String getFamiliarPlanTitle();
        void onSelectedCardPlan(@NonNull ProductUpsell productSelected);

    }

    public interface View {
        void openToast(String string);
        void showSimpleAlert(String msg);
        void redirectPaymentFragment(ProductUpsell product);
        void redirectAddressFragment(ProductUpsell product);
        void redirectProfileFragment(ProductUpsell product);
        void finish();
    }
}
