/*
 * Presenter for deleting a payment method. It shows loading, asks the model to remove the method,
 * and then goes back with result code 3, shows a toast, or offers a retry.
 */
package com.alrarix.payment_methods.presenter;

import com.alrarix.models.PaymentVO;
import com.alrarix.payment_methods.contract.PaymentMethodsEditionMVP;

public class PaymentMethodsEditionPresenter implements PaymentMethodsEditionMVP.Presenter {

    private final PaymentMethodsEditionMVP.View view;
    private final PaymentMethodsEditionMVP.Model model;

    public PaymentMethodsEditionPresenter(PaymentMethodsEditionMVP.View view, PaymentMethodsEditionMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Nothing is loaded up front; all work starts from onConfirmRemovePayment.
     */
    @Override
    public void init() {

    }

    @Override
    public void onConfirmRemovePayment(PaymentVO payment) {
        view.showLoading();
        model.removePaymentMethod(payment, isDeleted -> {
            view.hideLoadingImmediately();
            // A false result from the model is handled like a failure: it offers to retry the same
            // payment or navigate back.
            if (isDeleted) {
                // 3: payment deleted
                view.goBackAndReload(3);
            } else {
                view.showRetryDialog(() -> onConfirmRemovePayment(payment), () -> view.goBackNavigation());
            }
        }, error -> {
            view.hideLoadingImmediately();
            // Only an error whose message is exactly "PAYMENT_IN_USE" gets a toast, with text from
            // the model's getApaText, and no retry; any other error gets the retry dialog.
            if ("PAYMENT_IN_USE".equals(error.getMessage())) {
                view.openToast(model.getApaText("PAYMENT_IN_USE"));
            } else {
                view.showRetryDialog(() -> onConfirmRemovePayment(payment), () -> view.goBackNavigation());
            }
        });
    }
}
