/*
 * Declares the contract for a plan chooser that lists add-on ProductUpsell items, handles plan
 * cancellation and routes the user to payment, profile or address screens. The Model loads
 * products and cancels plans through success and error callbacks, and it also answers synchronous
 * checks about user data, payment group, mobile payment and address permission. Because the View
 * extends PermissionDialogFragment.RejectDialogListener, it also receives rejections from the
 * permission dialog. Because the Presenter extends AddonsCardPlanAdapter.PlansAdapterCallback, the
 * plan card adapter can call it directly.
 */
package com.alrarix.upsell.contract;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.adapters.AddonsCardPlanAdapter;
import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.AddOnHomeMVP;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentVO;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.user_data_permissions.PermissionDialogFragment;

import java.util.ArrayList;
import java.util.List;

/*CONTRACT OF ADDONSUPSELLCHOOSERVIEW WITH ADDONSUPSELLCHOOSERPRESENTER*/
public interface AddonsUpsellChooserMVP {
    interface Model extends BaseMVP.Model {

        /**
         * The product list reaches the caller only through the callback, so code that depends on
         * it must run inside that callback.
         */
        void getListProducts(final GenericCallback<List<ProductUpsell>> callback, final ErrorCallback errorCallback);

        boolean isUserCompleteData();

        void setHasPaymentGroup(boolean hasPaymentGroup);

        boolean hasPaymentGroup();

        void sendEventPlan(int plan);

        String getApaText(String userId);

        /**
         * The varargs extras allow any number of extra values, including none, after the category
         * and the action.
         */
        void sendAnalytics(String category, String action, String... extras);

        boolean getSubscriptionFromSP();

        boolean hasMobilePayment(ProductUpsell productUpsell);

        /**
         * The product to cancel is passed last, after the callbacks, and the result comes back as
         * a Boolean through the success callback.
         */
        void requestPlanCancellation(final GenericCallback<Boolean> callback,
                                     final ErrorCallback errorCallback, final ProductUpsell productUpsell);

        void sendAnalyticCancel(String analyticCancel);

        boolean hasAddressData();

        boolean isAddressPermissionGranted();
    }

    interface View extends BaseMVP.View, PermissionDialogFragment.RejectDialogListener {

        /**
         * productPosition tells the View which product to bring forward. initializePager takes the
         * same kind of index.
         */
        void showProducts(List<ProductUpsell> upsells, int productPosition);

        void showCompareView(@NonNull ProductUpsell purchasedProgram);

        int getCurrentTab();

        void initializePager(int productPosition);

        void hasPreviousSubscription();

        void redirectPaymentFragment(ProductUpsell upsell);

        void showDialogItunes();

        void redirectProfileFragment(ProductUpsell upsell);

        /**
         * Button clicks come back through the AddOnHomeMVP listener, not through this contract.
         */
        void showDialogSuccessOrError(String title, String body,
                                      String textPositive, String textNegative, final AddOnHomeMVP.View.OnClickListener onClickListener);

        void redirectAddressFragment(ProductUpsell upsell);

        void showAlertDialog(int titleStrId, @Nullable HomeAbstractDialogFragment.ButtonListener buttonListener);

        void onAddPayment(PaymentVO paymentVO);

        void showSimpleAlert(String message, DialogInterface.OnDismissListener dismissListener);

        void showAlertLocationPermission();

        /**
         * Receives the whole product together with an analytic string. The Presenter later gets
         * the same product back in onConfirmCancelSubscription.
         */
        void showCancelPlanDialog(ProductUpsell product, String analytic);

        void openURL(String url);

        void finish();
    }

    interface Presenter extends AddonsCardPlanAdapter.PlansAdapterCallback {

        ArrayList<ProductUpsell> filterList(ArrayList<ProductUpsell> value);

        void init(int productType);

        void onDestroy();

        void onConfirmCancelSubscription(ProductUpsell product);

        /**
         * Receives the new payment together with the current product list, so the Presenter can
         * act on both in one call.
         */
        void onAddPayment( PaymentVO paymentVO , ArrayList<ProductUpsell> value );

        /**
         * Resumes the flow that was held back until the address permission reported by
         * isAddressPermissionGranted was given.
         */
        void continueAfterGrantAddressPermission();

        String getApaText(String userId);

        void sendAnalyticAddPayment(PaymentVO paymentVO);
    }
}
