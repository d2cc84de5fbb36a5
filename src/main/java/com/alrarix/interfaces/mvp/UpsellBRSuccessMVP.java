/*
 * Covers the confirmation screen after an upsell purchase. The model fetches the subscription and
 * formats its price, date, payment type and periodicity as strings. The presenter is handed the
 * subscription or a failure through setSubscription and setFailSubscription. The view shows the
 * plan info, a loading state or an error dialog.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.draralor.imk.model.MySubscription;

/**
 * Interfaces for Upsell BR Success
 */
public interface UpsellBRSuccessMVP {
    interface Model {
        void requestGetSubscription();
        void sendMetrics();
        String getPrice(MySubscription subscription);
        String getDate(MySubscription subscription);
        String getPaymentTypeName(MySubscription subscription);
        String getPeriodicity(MySubscription subscription);
        String getErrorGetSubscription();
    }

    interface Presenter<T> {
        void setModel(@NonNull T model);
        void fillPlanInfo();
        void setSubscription(MySubscription subscription);
        void setFailSubscription();
    }

    interface View {
        void showLoading();
        void hideLoadingImmediately();
        void showDialogError(String errorMsg);
        void setPlanInfo(String dueDate, String price, String payType, String freePeriodName);
    }
}
