/*
 * Drives the step where the user completes registration by adding a payment method. init sets up
 * the toolbar, texts and pincode option and fetches payment methods; success lists them, and
 * failure offers to rerun init or go back. After a method is added, onResultAddPayment stores it
 * in the model and routes to the family, onboarding or chooser screen, or shows a subscription
 * dialog for provision actions.
 */
package com.alrarix.upsell.presenter;

import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.upsell.contract.UpsellCompleteRegisterMVP;

public class UpsellCompleteRegisterPresenter implements UpsellCompleteRegisterMVP.Presenter {

    private UpsellCompleteRegisterMVP.View view;
    private UpsellCompleteRegisterMVP.Model model;

    public UpsellCompleteRegisterPresenter(UpsellCompleteRegisterMVP.View view, UpsellCompleteRegisterMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void init() {
        view.setToolbarConfig();
        view.showLoading();
        model.getPaymentMethods(this::onSucess, this::onError);
        model.sendScreenAnalytic();
        // Preview users see the "continue_free" text, others "continue_unlimited".
        String key =  model.isPreview() ? "continue_free" : "continue_unlimited";
        view.setTextContinue(model.getApaText(key));
        view.showPincode(model.hasToShowPincode());
        if(model.comesFromOnboarding()){
            view.setBackConfig(7);
        }
    }

    @Override
    public void onClickPincode() {
        PaymentGroup paymentGroup =  model.getPaymentGroup();
        model.sendAnalytic("ANALYTICS_KEY_ACTION_HAVE_PINCODE");
        view.redirectPincode(paymentGroup);
    }

    @Override
    public void onClickPayment(PaymentVO paymentVO) {
        // TELMEX without permission asks for it first; the payment analytic is sent in both cases.
        if (paymentVO.getId().equals("TELMEX") && !model.isTelmexPermissionGranted()) {
            view.showAlertTelmexPermission(paymentVO);
        } else {
            view.continueAddingPaymentMethod();
        }

        model.sendAnalyticPayment(paymentVO);
    }


    @Override
    public void onResultAddPayment(PaymentVO paymentVO) {
        // The group returned by the model is what the next screen receives.
        PaymentGroup paymentGroup =  model.setPaymentSelected(paymentVO);
        view.setBackConfig(0);
        // Only the PROVISION action type changes the route; any other action, or none, goes
        // through redirectNavigation. Family-plan users get redirectFamilyScreen(0) here but 1
        // through redirectNavigation.
        if (paymentVO.isActionNeeded()) {
            if("PROVISION".equals(paymentVO.getActionType())){
                if(model.comesFromFamilyPlan()){
                    view.redirectFamilyScreen(0);
                }else {
                    view.showDialogSubscription();
                }
            } else {
                redirectNavigation(paymentGroup);
            }
        } else {
            redirectNavigation(paymentGroup);
        }
    }

    @Override
    public void onClickRedirect() {
        model.sendAnalytic("ANALYTICS_KEY_LABEL_CONTINUE_CM_FREE");
    }

    private void redirectNavigation(PaymentGroup paymentGroup){
        // Family plan takes priority over onboarding, and the chooser is the fallback.
        if(model.comesFromFamilyPlan()){
            view.redirectFamilyScreen(1);
        }else if(model.comesFromOnboarding()){
            view.redirectOnboardingPlan(paymentGroup);
        }else {
            view.redirectChooserPlan(paymentGroup);
        }
    }

    private void onSucess(PaymentGroup paymentGroup) {
        view.hideLoadingImmediately();
        view.showPayments(paymentGroup.getPaymentVOList());
    }

    private void onError(Throwable error) {
        view.hideLoadingImmediately();
        // Retry reruns all of init, so the screen analytic is sent again as well.
        view.showRetryDialog(this::init, () -> view.goBackNavigation());
    }
}
