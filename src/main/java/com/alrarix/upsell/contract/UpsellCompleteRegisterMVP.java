/*
 * Declares the roles for a registration step where the user picks a payment method. The Model
 * gives the PaymentGroup, permission, preview, onboarding, pincode and family flags and sends
 * analytics, and the View redirects to the chooser, pincode, onboarding or family screens. The
 * Model extends nothing, and the View also implements
 * PermissionDialogFragment.RejectDialogListener.
 */
package com.alrarix.upsell.contract;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.user_data_permissions.PermissionDialogFragment;

import java.util.List;

public interface UpsellCompleteRegisterMVP {
    interface Model {

        boolean isTelmexPermissionGranted();

        boolean isPreview();

        void sendAnalytic(String... values);

        void sendScreenAnalytic();

        boolean comesFromOnboarding();

        boolean hasToShowPincode();

        PaymentGroup getPaymentGroup();

        String getApaText(String key);

        /**
         * The fetched PaymentGroup comes back through the callback, and failures go to
         * errorCallback.
         */
        void getPaymentMethods(GenericCallback<PaymentGroup> callback, ErrorCallback errorCallback);

        /**
         * Returns a PaymentGroup after the selection is recorded, so the caller gets the group
         * back without a separate call.
         */
        PaymentGroup setPaymentSelected(PaymentVO payment);

        void sendAnalyticPayment(PaymentVO payment);

        boolean comesFromFamilyPlan();
    }

    interface View extends BaseMVP.View, PermissionDialogFragment.RejectDialogListener {

        void continueAddingPaymentMethod();

        void showPincode(boolean enable);

        void redirectChooserPlan(PaymentGroup paymentGroup);

        void redirectPincode(PaymentGroup paymentGroup);

        void showPayments(List<PaymentVO> paymentGroup);

        void redirectOnboardingPlan(PaymentGroup paymentGroup);

        /**
         * The int is limited to the values of UpsellActivity.BackType, and redirectFamilyScreen
         * likewise takes an UpsellActivity.FamilyType.
         */
        void setBackConfig(@UpsellActivity.BackType int backConfig);

        void setToolbarConfig();

        void setTextContinue(String text);

        void showDialogSubscription();

        void showAlertTelmexPermission(PaymentVO paymentVO);

        void redirectFamilyScreen(@UpsellActivity.FamilyType int familyType);

    }

    interface Presenter {

        void init();

        void onClickRedirect();

        void onClickPayment(PaymentVO payment);

        void onClickPincode();

        /**
         * Receives the payment added on another screen, which the Model can record with
         * setPaymentSelected.
         */
        void onResultAddPayment(PaymentVO payment);
    }
}
