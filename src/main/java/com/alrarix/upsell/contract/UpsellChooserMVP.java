/*
 * Declares the roles for a plan chooser that lists ProductUpsell items, handles cancellation and
 * routes the user to payment, profile or address screens. The Model fetches products and cancels
 * plans through callback pairs and answers synchronous checks. The View also implements
 * PermissionDialogFragment.RejectDialogListener, and the Presenter extends
 * CardPlanAdapter.PlansAdapterCallback so the adapter can call it directly. Unlike the add-on
 * chooser, cancellation is keyed by an int card type and not by a product, and both Model and
 * Presenter expose clearCacheTask.
 */
package com.alrarix.upsell.contract;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.adapters.CardPlanAdapter;
import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentVO;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.user_data_permissions.PermissionDialogFragment;

import java.util.ArrayList;
import java.util.List;

public interface UpsellChooserMVP {
    interface Model extends BaseMVP.Model {

        void getListProducts(final GenericCallback<List<ProductUpsell>> callback, final ErrorCallback errorCallback);

        boolean isUserCompleteData();

        void setHasPaymentGroup(boolean hasPaymentGroup);

        boolean hasPaymentGroup();

        void sendEventPlan(int plan);

        /**
         * The Presenter's clearCacheTask has the same name, so it can pass the request on to this
         * method.
         */
        void clearCacheTask();

        String getApaText(String userId);

        boolean getSubscriptionFromSP();

        boolean hasMobilePayment(ProductUpsell productUpsell);

        /**
         * The Boolean result comes through the success callback, and the product to cancel is the
         * last argument.
         */
        void requestPlanCancellation(final GenericCallback<Boolean> callback,
                                     final ErrorCallback errorCallback, final ProductUpsell productUpsell);

        void sendAnalyticCancel(String analyticCancel);

        boolean hasAddressData();

        boolean isAddressPermissionGranted();
    }

    interface View extends BaseMVP.View, PermissionDialogFragment.RejectDialogListener {

        /**
         * The View gets the full product list plus a separate list of previous subscriptions to
         * show.
         */
        void showProducts(List<ProductUpsell> upsells, ArrayList<ProductUpsell> previousSubscription);

        void showProductsWithPaymentMethod(final List<ProductUpsell> upsells);

        void hasPreviousSubscription();

        void redirectPaymentFragment(ProductUpsell upsell);

        void showDialogItunes();

        void redirectProfileFragment(ProductUpsell upsell);

        void redirectAddressFragment(ProductUpsell upsell);

        void showAlertDialog(int titleStrId, @Nullable HomeAbstractDialogFragment.ButtonListener buttonListener);

        void onAddPayment(PaymentVO paymentVO);

        void showSimpleAlert(String message, DialogInterface.OnDismissListener dismissListener);

        void showAlertLocationPermission();

        /**
         * The cancel dialog gets an int card type and an analytic string instead of a product.
         * onConfirmCancelSubscription then takes no argument.
         */
        void showCancelPlanDialog(int cardType, String analytic);

        void openURL(String url);

        void showCompareView(@NonNull ProductUpsell purchasedProgram);

        void finish();
    }

    interface Presenter extends CardPlanAdapter.PlansAdapterCallback {

        ArrayList<ProductUpsell> filterList(ArrayList<ProductUpsell> value);

        void init(int productType);

        void onDestroy();

        void onConfirmCancelSubscription();

        /**
         * Receives the new payment together with the current product list.
         */
        void onAddPayment(PaymentVO paymentVO, ArrayList<ProductUpsell> value);

        void continueAfterGrantAddressPermission();

        String getApaText(String userId);

        void clearCacheTask();

        void sendAnalyticAddPayment(PaymentVO paymentVO);
    }
}
