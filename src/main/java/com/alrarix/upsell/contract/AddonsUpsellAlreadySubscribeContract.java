/*
 * Declares the View, Model and Presenter roles for an add-on upsell screen built around one
 * ProductUpsell. The Presenter receives lifecycle and click events, reads product, price, payment
 * and legal data from the Model, and tells the View what to render or where to navigate: payment,
 * pincode, redeem-pincode or provision screens. View and Model extend the shared BaseMVP roles,
 * while the Presenter extends nothing. The purchase result comes back through a success callback
 * or an error callback rather than a return value.
 */
package com.alrarix.upsell.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.upsell.model.vo.ProductUpsell;

/*CONTRACT OF ADDONSUPSELLALREADYSUBSCRIBEVIEW WITH ADDONSUPSELLALREADYSUBSCRIBEPRESENTER*/
public interface AddonsUpsellAlreadySubscribeContract {

    interface View extends BaseMVP.View {

        void showNewTitle(int nameProduct);

        void setTermsAndCondition(String txt);

        /**
         * One dialog method covers both outcomes: the error flag and iconRes pick the look, and
         * both button labels are passed as text.
         */
        void showDialogSucessOrError(String title, String body,
                                     String textPositive, String textNegative, boolean error, int iconRes);

        void showSubscriptionDialog();

        void setDataInfo(String title, String price, String periodicity);

        void showPaymentActive(int icon, int mobileIcon, String payment);

        void showPincodeTitle();

        void redirectPaymentFragment(ProductUpsell productUpsell);

        void showPaymentDetail(int icon, String payment);

        /**
         * Completion is reported through the given callback, whose Void type means only the event
         * matters, not a value.
         */
        void showFinishDialog(final GenericCallback<Void> dialogFinishSubscriptionCallback);

        void finish();

        void showNotPaymentActive();

        void setLegal(String description);

        void redirectPincodeFragment();

        void redirectRedeemPincodeFragment();

        void showProvisionTitle(int nameProduct);

        void redirectProvisionFragment();
    }

    interface Model extends BaseMVP.Model {

        ProductUpsell getProductUpsell();

        void onDestroy();

        boolean hasProductUpsell();

        int getProductType();

        int getIcon();

        int getMobileIcon();

        String getTitle();

        String getPrice();

        String getPeriodicity();

        String getTermsAndConditions();

        String getPayment();

        boolean hasPayment();

        String getAccountPayment();

        int getIconPayment();

        boolean hasMobilePayment();

        String getPaymentAnalytic();

        String getPaymentDetail(int position);

        /**
         * The purchase result arrives through the supplied GenericCallback or ErrorCallback, not
         * as a returned value.
         */
        void buyConfirm(final GenericCallback<Void> callback, final ErrorCallback errorCallback);

        String getLegal();

        boolean hasFinishPreviousSubscription(int position);

        void removeSubscriptionProduct();

        /**
         * Takes the same int card type that the Presenter click methods receive.
         */
        boolean isServiceProduct(int cardType);
    }

    interface Presenter {

        void init();

        void onDestroy();

        void clickSelectedPayment();

        /**
         * The card type is an int code that the Model can test with isServiceProduct.
         */
        void clickChangePayment(int cardType);

        void clickBuyConfirm(int cardType);

        void clickActive(int position);
    }
}
