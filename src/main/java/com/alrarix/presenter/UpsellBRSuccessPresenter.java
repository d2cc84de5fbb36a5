/*
 * Shows a subscription's plan details. fillPlanInfo shows loading and asks the model for the
 * subscription, and both setSubscription and setFailSubscription end that loading state. setModel
 * must run before these calls.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.UpsellBRSuccessMVP;
import com.draralor.imk.model.MySubscription;

public class UpsellBRSuccessPresenter implements UpsellBRSuccessMVP.Presenter<UpsellBRSuccessMVP.Model> {

    private UpsellBRSuccessMVP.View view;
    private UpsellBRSuccessMVP.Model model;
    private MySubscription mSubscription;

    public UpsellBRSuccessPresenter(UpsellBRSuccessMVP.View mView) {
        this.view = mView;
    }

    @Override
    public void setFailSubscription() {
        view.hideLoadingImmediately();
        view.showDialogError(model.getErrorGetSubscription());
    }

    @Override
    public void setModel(@NonNull UpsellBRSuccessMVP.Model model) {
        this.model = model;
    }

    @Override
    public void setSubscription(MySubscription subscription) {
        // The subscription is stored and metrics are sent before the view gets the price, date,
        // periodicity and payment type name that the model derives from it.
        mSubscription = subscription;

        view.hideLoadingImmediately();
        model.sendMetrics();
        view.setPlanInfo(model.getPrice(mSubscription),
                         model.getDate(mSubscription),
                         model.getPeriodicity(mSubscription),
                         model.getPaymentTypeName(mSubscription));
    }

    @Override
    public void fillPlanInfo() {
        view.showLoading();

        model.requestGetSubscription();
    }

}
