/*
 * Specializes the activation presenter for adding a mobile carrier payment: it keeps typed copies
 * of the view and model, chooses the screen title, and on success shows the mobile view with the
 * stored number and the server response.
 */
package com.alrarix.register_number.presenter;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.alrarix.register_number.contract.MobileActivationNumberMVP;

public class MobileActivationNumberPresenter extends AbstractActivationNumberPresenter implements MobileActivationNumberMVP.Presenter {

    /**
     * These hold the same objects as the inherited fields, typed with the mobile contracts so
     * methods outside the base contract can be reached.
     */
    private final MobileActivationNumberMVP.View view;
    private final MobileActivationNumberMVP.Model model;

    public MobileActivationNumberPresenter(MobileActivationNumberMVP.View view, MobileActivationNumberMVP.Model model) {
        super(view, model);
        this.view = view;
        this.model = model;
    }

    @Override
    public void onAddMobilePaymentMethodFailure(Throwable e) {
        // Error analytics are sent before the base handler hides the loading and shows the alert.
        model.sendErrorAnalytics("ANALYTICS_KEY_CARRIER", e.getMessage());
        super.onAddMobilePaymentMethodFailure(e);
    }

    @Override
    public void onAddMobilePaymentMethodSuccess(PaymentsMobileFinishTask.PaymentsMobileFinishResponse response) {
        view.hideLoadingImmediately();
        model.sendAnalytics("ANALYTICS_KEY_ACTION_METHOD_PAYMENT_REGISTER", "ANALYTICS_KEY_CARRIER");
        view.showMobileView(model.getNumber(), response);
    }

    @Override
    public void setupView() {
        String title;
        // A title from the bundle wins; otherwise, for example, payment entity 2 gets the carrier
        // title picked by the carrier check, and any other entity gets the generic
        // add-mobile-payment title.
        if (model.hasTitleBundle()) {
            title = model.getTitleBundle();
        } else {
            String titleCarrier;
            if (model.isClaro()) {
                titleCarrier = model.getApaText("label_title_claro");
            } else {
                titleCarrier = model.getApaText("label_title_telcel");
            }
            // payment entity 2 uses the carrier title
            boolean isCarrierEntity = model.getPaymentVO().getPaymentEntity() == 2;
            title = isCarrierEntity ? titleCarrier : model.getApaText("label_title_add_mobile_payment");
        }
        view.setTitle(title);
    }

}
