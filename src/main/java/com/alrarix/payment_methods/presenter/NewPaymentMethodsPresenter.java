/*
 * Presenter for the payment methods list. It shows loading, asks the model for the list, then
 * renders it. On failure it offers a retry, which reruns init, or backward navigation. After an
 * action it can clear the cache and reload, then show an alert.
 */
package com.alrarix.payment_methods.presenter;

import androidx.annotation.NonNull;

import com.alrarix.models.PaymentVO;
import com.alrarix.payment_methods.contract.NewPaymentMethodsContract;

import java.util.List;

public class NewPaymentMethodsPresenter implements NewPaymentMethodsContract.Presenter {

    private NewPaymentMethodsContract.Model model;
    private NewPaymentMethodsContract.View view;

    public NewPaymentMethodsPresenter(@NonNull NewPaymentMethodsContract.Model model,
                                      @NonNull NewPaymentMethodsContract.View view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void init() {
        view.showLoading();
        // When the model has a cached list, this callback may run before getPaymentMethodsList
        // returns.
        model.getPaymentMethodsList(paymentVOList -> {
            view.hideLoadingImmediately();
            view.showPaymentMethods(paymentVOList);
        }, error -> {
            this.view.hideLoadingImmediately();
            view.showRetryDialog(this::init, view::goBackNavigation);
        });
    }

    @Override
    public void onPaymentSelected(PaymentVO payment) {
        view.showPaymentDetail(payment);
    }

    @Override
    public void sendAnalytic(@NonNull String track, String... params) {
        model.sendAnalytic(track, params);
    }

    @Override
    public void showAlertActionSuccess(int alert) {
        view.showLoading();
        // Clearing the cache first makes this reload fetch fresh data instead of the cached list.
        model.clearCache();
        model.getPaymentMethodsList(paymentVOList -> {
            view.hideLoadingImmediately();
            view.showPaymentMethods(paymentVOList);
            // An alert of 0 or below means the list is reloaded with no dialog.
            if (alert > 0) {
                view.showAlertDialog(alert, null);
            }
        }, error -> {
            this.view.hideLoadingImmediately();
            // Retry runs init rather than this method, so a retried reload shows no alert. Because
            // nothing was cached on failure, init still goes to the repository.
            view.showRetryDialog(this::init, view::goBackNavigation);
        });
    }
}
