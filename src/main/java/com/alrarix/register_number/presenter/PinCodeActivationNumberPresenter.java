/*
 * Runs the base number and SMS flow for the pin-code path, then, once the payment method is added,
 * requests the subscription again and picks the next screen from its state. The loading shown by
 * the base stays up through both requests and is hidden only when the subscription callback
 * returns.
 */
package com.alrarix.register_number.presenter;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.alrarix.register_number.contract.AbstractActivationNumberMVP;
import com.alrarix.register_number.contract.PaymentMobileRepository;
import com.alrarix.register_number.contract.PinCodeActivationNumberMVP;
import com.draralor.imk.model.MySubscription;

public class PinCodeActivationNumberPresenter extends AbstractActivationNumberPresenter implements PinCodeActivationNumberMVP.Presenter, PaymentMobileRepository.GetSubscriptionCallback {

    /**
     * Only the view needs the narrower type; the inherited model field is used as is.
     */
    private final PinCodeActivationNumberMVP.View view;


    public PinCodeActivationNumberPresenter(PinCodeActivationNumberMVP.View view, AbstractActivationNumberMVP.Model model) {
        super(view, model);
        this.view = view;
    }

    @Override
    public void clickUnderstoodDialog() {
        model.sendAnalytics("ANALYTICS_KEY_SUBSCRIBED", "ANALYTICS_KEY_UNDERSTOOD");
    }

    @Override
    public void onAddMobilePaymentMethodFailure(Throwable e) {
        model.sendErrorAnalytics("ANALYTICS_KEY_LABEL_UPSELL_CODE", e.getLocalizedMessage());
        super.onAddMobilePaymentMethodFailure(e);
    }

    @Override
    public void onAddMobilePaymentMethodSuccess(PaymentsMobileFinishTask.PaymentsMobileFinishResponse response) {
        model.sendAnalytics("ANALYTICS_KEY_ACTION_METHOD_PAYMENT_REGISTER", "ANALYTICS_KEY_LABEL_UPSELL_CODE");
        // Loading is not hidden here; it stays up until onGetSubscriptionSuccess or
        // onGetSubscriptionFailure runs.
        model.clearCacheSubscription();
        model.requestGetSubscription(this);
    }

    @Override
    public void onGetSubscriptionSuccess(MySubscription mySubscription) {
        view.hideLoadingImmediately();
        // Provision is checked before preview, so a subscription reporting both goes to the
        // provision screen; one reporting neither gets the subscription alert.
        if (mySubscription.isProvision()) {
            view.showProvisionScreen();
        } else if (mySubscription.isPreview()) {
            view.changeFragment();
        } else {
            view.showSubscriptionAlert();
        }
    }

    @Override
    public void onGetSubscriptionFailure(Throwable e) {
        // A failed subscription request only removes the loading, with no message shown.
        view.hideLoadingImmediately();
    }

    @Override
    public void setupView() {
        view.setTitle(model.getApaText("label_title_pincode"));
    }
}
