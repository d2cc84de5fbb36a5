/*
 * Adds a carrier landline payment method through a web view: setupView shows it, the token it
 * yields goes to the model's add request, and the outcome arrives through the add-payment
 * callbacks. The response from onAddMobilePaymentMethodSuccess is kept in a field and passed to
 * the view together with the name from onSuccessPaymentMethodAdded.
 */
package com.alrarix.register_number.presenter;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.alrarix.register_number.contract.PaymentMobileRepository;
import com.alrarix.register_number.contract.TelephoneActivationNumberMVP;

public class TelephoneActivationNumberPresenter extends AbstractActivationNumberPresenter implements TelephoneActivationNumberMVP.Presenter, PaymentMobileRepository.AddTelmexPaymentMethodCallback {

    private final TelephoneActivationNumberMVP.View view;
    private final TelephoneActivationNumberMVP.Model model;
    /**
     * Stays null until onAddMobilePaymentMethodSuccess runs; onSuccessPaymentMethodAdded passes
     * whatever it holds at that moment.
     */
    public PaymentsMobileFinishTask.PaymentsMobileFinishResponse response;

    public TelephoneActivationNumberPresenter(TelephoneActivationNumberMVP.View view, TelephoneActivationNumberMVP.Model model) {
        super(view, model);
        this.view = view;
        this.model = model;
    }

    @Override
    public void setupView() {
        view.setupViews();
        view.setTitle(model.getApaText("label_title_add_mobile_payment"));
        view.updateTelmexIcon();
        view.showTelmexWebView();
    }

    @Override
    public void onTelmexTokenSuccess(String token) {
        view.showLoading();
        // This presenter is the callback, so the result comes back in onSuccessPaymentMethodAdded
        // or onFailPaymentMethodAdded.
        model.requestAddPaymentMethod(token, this);
    }

    @Override
    public void onTelmexTokenFail(Throwable throwable) {
        view.hideLoadingImmediately();
        String message = model.getApaText("msg_error_net_login");
        // The token failure is shown as a toast with the network-login error text, not as a
        // tooltip.
        view.openToast(message);
    }

    @Override
    public void onFailPaymentMethodAdded(Throwable throwable) {
        view.hideLoadingImmediately();
        model.sendErrorAnalytics("ANALYTICS_KEY_LABEL_TELMEX", throwable.getLocalizedMessage());
        // Retrying reopens the web view to get a new token; the second argument is passed as null.
        view.showRetryDialog(() -> {
            view.showTelmexWebView();
        }, null);

    }

    @Override
    public void onAddMobilePaymentMethodSuccess(PaymentsMobileFinishTask.PaymentsMobileFinishResponse response) {
        this.response = response;
    }

    @Override
    public void onSuccessPaymentMethodAdded(String name) {
        view.hideLoadingImmediately();
        model.sendAnalytics("ANALYTICS_KEY_ACTION_METHOD_PAYMENT_REGISTER", "ANALYTICS_KEY_LABEL_TELMEX");
        // Hands the view the added method's name and the response stored earlier in the response
        // field.
        view.returnAddPaymentSuccessful(name, response);
    }
}
