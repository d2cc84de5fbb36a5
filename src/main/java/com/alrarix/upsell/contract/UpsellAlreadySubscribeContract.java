/*
 * Declares the roles for an upsell screen built around one ProductUpsell, with the same structure
 * as the add-on version. The Presenter handles init, destroy and clicks, reads product, payment
 * and legal data from the Model, and drives the View's titles, dialogs and navigation to payment,
 * pincode, redeem or provision screens. Compared with the add-on contract, errors use a dialog
 * with a DialogCustom.CallbackConnection, hasMobilePayment sits next to hasProductUpsell, and the
 * Model has no isServiceProduct. Only View and Model extend BaseMVP.
 */
package com.alrarix.upsell.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.customviews.dialogs.DialogCustom;

/*CONTRACT OF UPSELLALREADYSUBSCRIBEVIEW WITH UPSELLALREADYSUBSCRIBEPRESENTER*/
public interface UpsellAlreadySubscribeContract {

    interface View extends BaseMVP.View {

        void showNewTitle(int nameProduct);

        void setTermsAndCondition(String txt);

        /**
         * There is only one button label here, and the connection callback receives the user's
         * response to the error.
         */
        void showDialogError(String title, String body,
                             String textPositive, DialogCustom.CallbackConnection callbackConnection);

        void showSubscriptionDialog();

        void setDataInfo(String title, String price, String periodicity);

        void showPaymentActive(int icon, int mobileIcon, String payment);

        void showPincodeTitle();

        void redirectPaymentFragment(ProductUpsell productUpsell);

        void showPaymentDetail(int icon, String payment);

        /**
         * The finish dialog reports back through a GenericCallback of Void, so it signals an event
         * and carries no value.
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

        boolean hasProductUpsell();

        boolean hasMobilePayment();

        void onDestroy();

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

        String getPaymentAnalytic();

        String getPaymentDetail(int position);

        /**
         * The result is delivered through the success or error callback, not returned.
         */
        void buyConfirm(final GenericCallback<Void> callback, final ErrorCallback errorCallback);

        String getLegal();

        /**
         * Takes the same int position that the Presenter's clickActive receives.
         */
        boolean hasFinishPreviousSubscription(int position);

        void removeSubscriptionProduct();
    }

    interface Presenter {

        void init();

        void onDestroy();

        void clickSelectedPayment();

        void clickChangePayment(int cardType);

        void clickBuyConfirm(int cardType);

        void clickActive(int position);
    }
}
