/*
 * Declares the roles for an onboarding upsell screen with a benefits pager, weekly and monthly
 * product cards, legal text and an optional pincode. The Presenter reads benefits, scroll
 * interval, phone number and the pincode flag from the Model and loads products through a callback
 * pair. It then fills the cards, passes the products to the View with saveProducts, and sends the
 * user to payment when a card button is clicked.
 */
package com.alrarix.upsell.contract;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.Benefit;
import com.alrarix.upsell.model.vo.ProductUpsell;

import java.util.ArrayList;
import java.util.List;

/*CONTRACT OF UPSELLONBOARDINGACTIVITYVIEW WITH UPSELLONBOARDINGACTIVITYPRESENTER*/
public interface UpsellOnboardingMVP {

    interface View extends BaseMVP.View {
        /**
         * The interval can come from the Model's getScrollInterval, and the benefits list is
         * marked NonNull.
         */
        void setPager(@NonNull ArrayList<Benefit> benefits, int interval);

        void finish();

        void showPincode(boolean show);

        void setNumberPhone(String phoneNumber);

        void redirectPaymentFragment(ProductUpsell upsell);

        /**
         * Each card gets a name and two price strings, and the monthly card below takes the same
         * three values.
         */
        void setProductCardWeekly( String name ,  String price , String priceTest );

        void setProductCardMonthly( String name , String price , String priceTest  );

        void saveProducts(ArrayList<ProductUpsell> productsList);

        void setTextLegal(String legal);

        void setLabelImage(String label);

        void showLegal( boolean show );
    }

    interface Presenter {
        void init();

        void onDestroyView();

        void clickButtonWeekly();

        void clickButtonMonthly();
    }

    interface Model extends BaseMVP.Model {

        boolean isPincodeEnable();

        int getScrollInterval();

        String getPhoneNumber();

        @NonNull ArrayList<Benefit> getBenefits();

        /**
         * The product list arrives only through the success callback, and failures go to
         * errorCallback.
         */
        void getListProducts(final GenericCallback<List<ProductUpsell>> callback,
                             final ErrorCallback errorCallback);

        boolean hasMobilePayment(ProductUpsell productUpsell);
    }
}
