/*
 * Lists payment methods for the upsell product and routes the chosen one to the update-payment
 * fragment. init shows the model's list when an upsell product exists. Otherwise it shows a dialog
 * that closes the view either way. showAlertActionSuccess reloads the list from the model
 * asynchronously. Adding and selecting both open the same fragment with the method's backend id,
 * and differ in the boolean flag, which is true for add. Adding also stores the method as the
 * model's payment account.
 */
package com.alrarix.upsell.presenter;

import com.alrarix.models.PaymentVO;
import com.alrarix.upsell.contract.UpsellChooserPaymentMethodMVP;

import java.util.List;

public class UpsellChooserPaymentMethodPresenter implements UpsellChooserPaymentMethodMVP.Presenter
{
    private UpsellChooserPaymentMethodMVP.View view;
    private UpsellChooserPaymentMethodMVP.Model model;

    public UpsellChooserPaymentMethodPresenter(UpsellChooserPaymentMethodMVP.View view, UpsellChooserPaymentMethodMVP.Model model)
    {
        this.view = view;
        this.model = model;
    }

    @Override
    public void init()
    {
        if(model.hasProductUpsell())
        {
            model.sendScreen("ANALYTICS_KEY_SELECTED_PAYMENT_METHOD");
            view.setTitle(model.getApaText("select_payment"));
            view.setListPayments(model.getListPayments());
        }
        else
        {
            view.showRetryDialog(() -> view.finish(), () -> view.finish());
        }
    }

    @Override
    public void onAddPayment(PaymentVO paymentVO)
    {
        // The account is stored before navigating, so the model holds it when the update fragment
        // opens.
        model.setPaymentAccount(paymentVO);
        view.redirectUpdatePaymentFragment(model.getProductUpsell(), paymentVO.getIdBackend(), true, paymentVO);
    }

    @Override
    public void onPaymentSelected(PaymentVO paymentVO)
    {
        // Same destination as onAddPayment, but with the flag false and no account stored.
        view.redirectUpdatePaymentFragment(model.getProductUpsell(), paymentVO.getIdBackend(), false, paymentVO);
    }

    @Override
    public void sendAnalyticAddPayment(PaymentVO paymentVO)
    {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_ACTION_METHOD_PAYMENT", getPaymentAnalytics(paymentVO));
    }

    /**
     * Maps a method id to its analytics label. A null method or any unlisted id falls to
     * ANALYTICS_KEY_LABEL_OTHERS; for example, "CREDIT_CARD" gives
     * ANALYTICS_KEY_LABEL_CREDIT_CARD.
     */
    private String getPaymentAnalytics(PaymentVO paymentVO)
    {
        if(paymentVO != null)
        {
            switch (paymentVO.getId())
            {
                case "MOBILE":
                    return "ANALYTICS_KEY_CARRIER";

                case "CREDIT_CARD":
                    return "ANALYTICS_KEY_LABEL_CREDIT_CARD";

                case "TELMEX":
                    return "ANALYTICS_KEY_LABEL_TELMEX";

                default:
                    return "ANALYTICS_KEY_LABEL_OTHERS";
            }
        }
        return "ANALYTICS_KEY_LABEL_OTHERS";
    }

    @Override
    public void showAlertActionSuccess(int actionId)
    {
        view.showLoading();
        model.getPaymentMethodsList((List<PaymentVO> paymentVOList) ->
        {
            // On success, the title is set again and the list is replaced with the freshly loaded
            // methods.
            view.hideLoadingImmediately();
            view.setTitle(model.getApaText("select_payment"));
            view.setListPayments(paymentVOList);
        }, throwableApp ->
        {
            view.hideLoadingImmediately();
            // Retry repeats this reload. The other option navigates back.
            view.showRetryDialog(() -> showAlertActionSuccess(actionId), view::goBackNavigation);
        });
    }
}
