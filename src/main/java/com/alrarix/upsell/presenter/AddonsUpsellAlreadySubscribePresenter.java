/*
 * Drives the screen shown when a product is already held. On init it fills title, price, terms and
 * legal text from the model, choosing the title and payment sections by product type, or offers
 * only a dialog that closes the screen when the model has no product. Clicks on activate, change
 * payment and buy confirm send analytics through the model and then route the view to the
 * provision, pincode or payment screens, or run the purchase. A purchase first waits on a finish
 * dialog when the model reports a previous subscription must end.
 */
package com.alrarix.upsell.presenter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alrarix.upsell.contract.AddonsUpsellAlreadySubscribeContract;

public class AddonsUpsellAlreadySubscribePresenter implements AddonsUpsellAlreadySubscribeContract.Presenter {

    private final AddonsUpsellAlreadySubscribeContract.View view;
    private final AddonsUpsellAlreadySubscribeContract.Model model;

    public AddonsUpsellAlreadySubscribePresenter(AddonsUpsellAlreadySubscribeContract.View view, AddonsUpsellAlreadySubscribeContract.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void init() {
        // Without a product nothing can be shown, so both the retry and the cancel action of the
        // dialog just close the screen.
        if (model.hasProductUpsell()) {
            view.setTitle(model.getTitle());
            configTitle();
            view.setDataInfo(model.getPrice(), model.getPayment(), model.getPeriodicity());
            // setDataInfo also sends the screen analytics event, so each init that finds a product
            // reports exactly one screen.
            setDataInfo();
            view.setTermsAndCondition(model.getTermsAndConditions());
            view.setLegal(model.getLegal());
        } else {
            view.showRetryDialog(view::finish, view::finish);
        }
    }

    // 201: provision product, 202: pincode product
    @SuppressLint("SwitchIntDef")
    private void configTitle() {
        // Every type other than the two listed falls to the generic title with the regular icon,
        // while the provision type uses the mobile icon instead.
        switch (model.getProductType()) {
            case 201:
                view.showProvisionTitle(model.getMobileIcon());
                break;
            case 202:
                view.showPincodeTitle();
                break;
            default:
                view.showNewTitle(model.getIcon());
                break;
        }
    }

    @SuppressLint("SwitchIntDef")
    private void setDataInfo() {
        int productType = model.getProductType();
        // Both listed types report the already-activate screen and show a payment detail fetched
        // for that type; every other type reports already-subscribe and shows either the active
        // payment's icon and account or a no-payment section, depending on hasPayment.
        switch (productType) {
            case 201:
            case 202:
                model.sendScreen("ANALYTICS_KEY_LABEL_ALREADY_ACTIVATE");
                view.showPaymentDetail(productType, model.getPaymentDetail(productType));
                break;
            default:
                model.sendScreen("ANALYTICS_KEY_LABEL_ALREADY_SUBSCRIBE");
                if (model.hasPayment()) {
                    view.showPaymentActive(productType, model.getIconPayment(), model.getAccountPayment());
                } else {
                    view.showNotPaymentActive();
                }
                break;
        }
    }

    @NonNull
    private String getAnalyticByProductId(int id) {

        // Unmatched ids give an empty string rather than null, which keeps the NonNull promise.
        switch (id) {
            case 201:
                return "ANALYTICS_KEY_LABEL_UPSELL_PROVISION";
            case 202:
                return "ANALYTICS_KEY_ENABLE_CODE";
            case 38:
                return "Semanal";
            case 39:
                return "Mensual";
            case 64:
                return "Plan familiar";
            default:
                return "";
        }
    }

    @Override
    public void clickActive(int productId) {
        // Only the two listed ids lead to another screen; any other id shows the try-again toast
        // and navigates back.
        if (productId == 201) {
            model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_ACTION_CLICK",
                    "ANALYTICS_KEY_ACTIVE", getAnalyticByProductId(productId));
            view.redirectProvisionFragment();
        } else if (productId == 202) {
            model.sendEvent("ANALYTICS_KEY_ACTION_UPSELL_PINCODE",
                    "ANALYTICS_KEY_CATEGORY_SELECT_PLAN",
                    getAnalyticByProductId(productId));
            view.redirectRedeemPincodeFragment();
        } else {
            view.openToast(model.getApaText("msg_try_it_again"));
            view.goBackNavigation();
        }
    }

    @Override
    public void clickChangePayment(int productId) {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_ACTION_CLICK",
                "ANALYTICS_KEY_LABEL_CHANGE_PAYMENT", model.getPaymentAnalytic());
        view.redirectPaymentFragment(model.getProductUpsell());
    }

    @Override
    public void clickSelectedPayment() {
        // Same navigation as clickChangePayment, but no analytics event is sent.
        view.redirectPaymentFragment(model.getProductUpsell());
    }

    /**
     * Loading is hidden first in both callbacks so the loader is gone before any dialog appears.
     * For service products the dialog text keys are built from the id, so id 65 on success gives
     * the title key plan_65_alert_suscription_success_title; other products get the generic
     * subscription dialog on success or a retry dialog on failure.
     */
    private void _clickBuyConfirm(int productId) {

        view.showLoading();
        model.buyConfirm(response -> {
            view.hideLoadingImmediately();
            sendSuccssedAnalytic(productId);
            if (model.isServiceProduct(productId)) {
                String title = "plan_" + productId + "_alert_suscription_success_title";
                String body = "plan_" + productId + "_alert_suscription_success_description";
                String action = "plan_" + productId + "_alert_suscription_success_button";
                view.showDialogSucessOrError(body, title, "", action, true, productId);
            } else {
                view.showSubscriptionDialog();
            }
        }, volleyError -> {
            view.hideLoadingImmediately();
            if (model.isServiceProduct(productId)) {
                String title = "plan_" + productId + "_alert_suscription_failed_title";
                String body = "plan_" + productId + "_alert_suscription_failed_description";
                String action = "plan_" + productId + "_alert_suscription_failed_button";
                view.showDialogSucessOrError(body, title, "", action, false, productId);
            } else {
                // Retry goes through the public clickBuyConfirm, so the previous-subscription
                // check runs again before the next request.
                view.showRetryDialog(() -> clickBuyConfirm(productId), view::hideLoadingImmediately);
            }

        });
    }

    /**
     * Only ids 65 to 68 send a success event, two ids per label, with model.getPayment() appended;
     * any other id sends nothing.
     */
    private void sendSuccssedAnalytic(final int productId) {

        switch (productId) {
            case 65:
            case 66:
                model.sendEvent("CATEGORY_SUCCESSFUL_SUBSCRIPTION", "ANALYTICS_KEY_LABEL_SUCCESSFUL", "stingrayqello - " + model.getPayment());
                break;

            case 67:
            case 68:
                model.sendEvent("CATEGORY_SUCCESSFUL_SUBSCRIPTION", "ANALYTICS_KEY_LABEL_SUCCESSFUL", "stingraykaraoke - " + model.getPayment());
                break;
        }

    }

    @Override
    public void onDestroy() {
        model.onDestroy();
    }

    @Override
    public void clickBuyConfirm(int productId) {

        // When an earlier subscription must end, nothing is bought until the user confirms the
        // finish dialog, and removeSubscriptionProduct is called before the purchase starts.
        if (model.hasFinishPreviousSubscription(productId)) {
            view.showFinishDialog(v -> {
                model.removeSubscriptionProduct();
                _clickBuyConfirm(productId);
            });
        } else {
            _clickBuyConfirm(productId);
        }

    }
}
