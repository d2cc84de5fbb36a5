/*
 * Serves the screen shown after a subscription payment. It fetches the active subscription fresh
 * and formats its price, periodicity, payment type name and expiration for the presenter, and it
 * sends the payment-completion metrics. The product and user must be set through their setters
 * before getPrice, getPaymentTypeName, getPeriodicity or sendMetrics, since those read them
 * without null checks. The periodicity and payment names are metadata strings found under keys
 * built from the subscription and payment-type ids.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.UpsellBRSuccessMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentOptionsReq;
import com.alrarix.models.ProductsReq;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.alrarix.utils.SubscriptionUtils;
import com.draralor.imk.analitcs.PaymentAnalitcs;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.model.MySubscription;

import java.text.DecimalFormat;

public class UpsellBRSuccessModel implements UpsellBRSuccessMVP.Model {

    private Context context;
    private UpsellBRSuccessMVP.Presenter presenter;
    private ProductsReq.Product product;
    private PaymentOptionsReq.User user;

    public UpsellBRSuccessModel(UpsellBRSuccessMVP.Presenter presenter, Context context) {
        this.context = context;
        this.presenter = presenter;
    }

    private String getPlanPriceWithCurrency(MySubscription subscription){
        // Divides the price string by 100 and shows two decimals, e.g. "1999" gives 19.99, shown
        // as "19.99"; a non-numeric string throws NumberFormatException.
        double price = (Double.parseDouble(subscription.getPrice()))/100;
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(price);


    }

    @Override
    public String getDate(MySubscription subscription) {
        return SubscriptionUtils.getDateExpiration(subscription);
    }

    @Override
    public String getErrorGetSubscription() {
        return ApaManager.getInstance().getMetadata().getString("msg_error_net");
    }

    @Override
    public String getPaymentTypeName(MySubscription subscription) {
        // For product 39, provision 5 and payment type "1", the key is "plan39_promo5_payment1".
        String key = "plan"+ subscription.getProductId() + "_promo" + subscription.getProductIdProvision() +
                "_payment" + user.getCurrent_payment_type();

        return ApaManager.getInstance().getMetadata().getString(key);
    }

    @Override
    public String getPeriodicity(MySubscription subscription) {
        // Same key as getPaymentTypeName with "_modality" added, e.g.
        // "plan39_promo5_payment1_modality".
        String key = "plan"+ subscription.getProductId() + "_promo" + subscription.getProductIdProvision() +
                "_payment" + user.getCurrent_payment_type() + "_modality";
        return ApaManager.getInstance().getMetadata().getString(key);

    }

    @Override
    public String getPrice(MySubscription subscription) {
        // The currency symbol comes from the product, not the subscription, and has no space
        // before it, e.g. "$" and "19.99" give "$19.99".
        return product.getCurrSymbol() + getPlanPriceWithCurrency(subscription);
    }

    @Override
    public void requestGetSubscription() {
        // The subscription cache is cleared before the active subscription is requested.
        MySubscriptionController.clearSubscriptionCache(context);

        MySubscriptionController.requestActiveSubscription(context, mySubscription -> {
                // A preview subscription is reported as a failure, the same as a request error.
                if(mySubscription.isPreview()){
                    presenter.setFailSubscription();
                }else {
                    presenter.setSubscription(mySubscription);
                }
            }, error -> presenter.setFailSubscription()
        );
    }

    @Override
    public void sendMetrics() {

        // Both metrics use the user's payment type name and the product id.
        PaymentAnalitcs.completePayment(context, user.getCurrent_payment_type_name(), product.getName(), product.getPrice(), product.getId());
        EngagementRepositoryImpl.sendSubscriptionEvent(context, product.getId(), user.getCurrent_payment_type_name());

    }

    public void setProduct(ProductsReq.Product product) {
        this.product = product;
    }

    public void setUser(PaymentOptionsReq.User user) {
        this.user = user;
    }
}
