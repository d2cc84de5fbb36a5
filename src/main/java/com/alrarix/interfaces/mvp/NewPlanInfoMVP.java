/*
 * Declares contracts for a subscription plan screen. The Model exposes the current plan directly
 * through getters for image, price, payment and dates. It loads upsell products and requests
 * cancellation through success and error callbacks. The Presenter's init, modify and cancel entry
 * points drive the View's setters, visibility toggles, dialogs and product list. removeComesUpsell
 * and comesFromUpsell are declared on both the Model and the Presenter.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.Nullable;

import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.model.MySubscription;

import java.util.List;

public interface NewPlanInfoMVP {

    interface View extends BaseMVP.View {
        void setPlanImage(int planId);
        void setPlanPrice(String planPrice);
        void setPaymentName(String paymentName);
        void setPaymentDate(String paymentDate);
        void setNextPaymentDate(String nextPaymentDate);
        void setBtnModifyVisibility(boolean visible);
        void setBtnCancelVisibility(boolean visible);
        void setSubscriptionInfoVisible(boolean visible);
        /**
         * The message is passed as an int rather than as text, unlike the String setters above.
         */
        void showCancelPlanDialog(int message, String planName);
        /**
         * The listener is nullable, so the dialog can be shown without a button handler.
         */
        void showAlertDialog(int message, @Nullable HomeAbstractDialogFragment.ButtonListener listener);
        void upgradeSubscriptionEvent();
        void showTerms(String terms);
        void showLegal(String textLegal);
        void showProducts(List<ProductUpsell> products, int currentPlan, int currentPaymentMethodId);
    }

    interface Model extends BaseMVP.Model {
        int getImageResource();
        String getCurrentPrice();
        String getPeriodicity();
        boolean hasModifySubscription();
        boolean hasPaymentTypeGroup();
        boolean isModifyPlanEnabled();
        boolean isCancelPlanEnabled();
        String getPaymentName();
        String getPaymentDate();
        int getCurrentPlanId();
        int getPaymentId();
        int getPromoId();
        String getNextPaymentDate(boolean withTime);
        MySubscription getMySubscription();
        void saveMySubscription();
        String getTermsAndConditions();
        String getLegalMessage();
        void getListProducts(GenericCallback<List<ProductUpsell>> successCallback, ErrorCallback errorCallback);
        void validateActions();
        /**
         * Success is reported as a Boolean through the callback, separately from the error path.
         */
        void requestPlanCancellation(GenericCallback<Boolean> successCallback, ErrorCallback errorCallback);
        void removeComesUpsell();
        boolean comesFromUpsell();
        void sendAnalyticModify(String option);
        void sendAnalyticCancel(String analyticOption);
    }

    interface Presenter {
        void init();
        void onModifySubscription();
        void onCancelSubscription();
        /**
         * Cancelling is split into two steps: onCancelSubscription starts it and this method
         * confirms it.
         */
        void onConfirmCancelSubscription();
        void removeComesUpsell();
        boolean comesFromUpsell();
    }
}
