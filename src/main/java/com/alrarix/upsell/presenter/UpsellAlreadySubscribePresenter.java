/*
 * Drives the "already subscribed" upsell screen. init fills the title, price, payment and legal
 * texts from the model's upsell product. When there is no product, it shows a dialog whose two
 * choices both close the view. Product types 201 and 202 get their own title, payment detail and
 * action route (provision and pincode redemption). Every other type is treated as a regular plan
 * that shows its active payment, or the lack of one. Buying goes through clickBuyConfirm, which
 * may first ask the user to end a previous subscription. It then sends a select-plan event,
 * labelled by getAnalyticByProductId, and calls the model's buyConfirm.
 */
package com.alrarix.upsell.presenter;

import android.annotation.SuppressLint;

import com.alrarix.upsell.contract.UpsellAlreadySubscribeContract;

public class UpsellAlreadySubscribePresenter implements UpsellAlreadySubscribeContract.Presenter
{
    private UpsellAlreadySubscribeContract.View view;
    private UpsellAlreadySubscribeContract.Model model;

    public UpsellAlreadySubscribePresenter(UpsellAlreadySubscribeContract.View view, UpsellAlreadySubscribeContract.Model model)
    {
        this.view = view;
        this.model = model;
    }

    private void _clickBuyConfirm(int productId)
    {
        // The click event is sent before loading starts, so it is logged even if the purchase
        // fails.
        model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_ACTION_CLICK", "ANALYTICS_KEY_LABEL_START_UNLIMITED", getAnalyticByProductId(productId), model.getPaymentAnalytic());
        view.showLoading();
        model.buyConfirm(result ->
        {
            view.hideLoadingImmediately();
            view.showSubscriptionDialog();
        }, throwableApp ->
        {
            view.hideLoadingImmediately();
            // Retry goes through the public clickBuyConfirm, so the previous-subscription check
            // runs again. Cancel only hides loading and leaves the screen open.
            view.showRetryDialog(() -> clickBuyConfirm(productId), () -> view.hideLoadingImmediately());
        });
    }
    @SuppressLint("SwitchIntDef")
    private void setDataInfo()
    {
        int productId = model.getProductType();
        switch (productId)
        {
            // 201: provision, 202: pincode
            case 201:
            case 202:
                // Both special types log the same screen label and show the model's payment detail
                // for that id.
                model.sendScreen("ANALYTICS_KEY_LABEL_ALREADY_ACTIVATE");
                view.showPaymentDetail(productId, model.getPaymentDetail(productId));
                break;

            default:
                model.sendScreen("ANALYTICS_KEY_LABEL_ALREADY_SUBSCRIBE");
                // Regular plans show the payment icon and account only when the model reports a
                // payment.
                if(model.hasPayment())
                {
                    view.showPaymentActive(productId, model.getIconPayment(), model.getAccountPayment());
                }
                else
                {
                    view.showNotPaymentActive();
                }
                break;
        }
    }
    @SuppressLint("SwitchIntDef")
    private void configTitle()
    {
        int productType = model.getProductType();
        switch (productType)
        {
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
    /**
     * Maps a product id to its analytics label. For example, 39 gives "Mensual", while an unlisted
     * id such as 40 gives an empty string.
     */
    private String getAnalyticByProductId(int productId)
    {
        switch (productId)
        {
            case 201:
                return "ANALYTICS_KEY_LABEL_UPSELL_PROVISION";

            case 38:
                return "Semanal";

            case 39:
                return "Mensual";

            case 64:
                return "Plan familiar";

            case 202:
                return "ANALYTICS_KEY_ENABLE_CODE";

            default:
                return "";
        }
    }

    @Override
    public void clickActive(int productId)
    {
        // Only 201 and 202 have a route. Any other id shows a try-again toast and navigates back.
        if(productId == 201)
        {
            model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_ACTION_CLICK", "ANALYTICS_KEY_ACTIVE", getAnalyticByProductId(productId));
            view.redirectProvisionFragment();
        }
        else if(productId == 202)
        {
            model.sendEvent("ANALYTICS_KEY_ACTION_UPSELL_PINCODE", "ANALYTICS_KEY_CATEGORY_SELECT_PLAN", getAnalyticByProductId(productId));
            view.redirectRedeemPincodeFragment();
        }
        else
        {
            view.openToast(model.getApaText("msg_try_it_again"));
            view.goBackNavigation();
        }
    }

    @Override
    public void clickBuyConfirm(int productId)
    {
        // When a previous subscription must finish, the purchase waits for the dialog callback,
        // and the subscription product is removed before buying. Otherwise it buys at once.
        if(model.hasFinishPreviousSubscription(productId))
        {
            view.showFinishDialog(iButtonAnalytics ->
            {
                model.removeSubscriptionProduct();
                _clickBuyConfirm(productId);
            });
        }
        else
        {
            _clickBuyConfirm(productId);
        }
    }

    @Override
    public void clickChangePayment(int productId)
    {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_ACTION_CLICK", "ANALYTICS_KEY_LABEL_CHANGE_PAYMENT", model.getPaymentAnalytic());
        // Opens the same payment fragment as clickSelectedPayment; only this path logs an event.
        view.redirectPaymentFragment(model.getProductUpsell());
    }

    @Override
    public void clickSelectedPayment()
    {
        view.redirectPaymentFragment(model.getProductUpsell());
    }

    @Override
    public void init()
    {
        // Every content setter runs only when the model has an upsell product. configTitle follows
        // setTitle, and the private setDataInfo follows the view's setDataInfo.
        if(model.hasProductUpsell())
        {
            view.setTitle(model.getTitle());
            configTitle();
            view.setDataInfo(model.getPrice(), model.getPayment(), model.getPeriodicity());
            setDataInfo();
            view.setTermsAndCondition(model.getTermsAndConditions());
            view.setLegal(model.getLegal());
        }
        else
        {
            view.showRetryDialog(() -> view.finish(), () -> view.finish());
        }
    }

    @Override
    public void onDestroy()
    {
        // Forwards teardown to the model.
        model.onDestroy();
    }
}
