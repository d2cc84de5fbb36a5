/*
 * Binds one PaymentVO to a list row with a logo and a line of text, and sends row taps back to the
 * listener. A method counts as registered when its account is not empty and its status is not
 * "PENDING". That same test picks both the tap callback (`onPaymentSelected` or `onAddPayment`)
 * and the text (the account or the method's name). Views are looked up once in the constructor and
 * reused on every bind.
 */
package com.alrarix.payment_methods.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentVO;
import com.alrarix.payment_methods.contract.OnPaymentMethodClickListener;
import com.alrarix.ui.adapter.BaseViewHolder;
import com.alrarix.utils.PlanUtils;
import com.draralor.imk.R;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

public class PaymentMethodsViewHolder extends BaseViewHolder<PaymentVO, OnPaymentMethodClickListener> {

    private ImageView logo;
    private TextView text1;
    private ConstraintLayout layoutItem;

    private final Context context;

    public PaymentMethodsViewHolder(@NonNull View itemView, OnPaymentMethodClickListener listener, Context context) {
        super(itemView, listener);

        this.context = context;
        // Looked up once here; onBind reuses them each time the row is recycled.
        setupViews();
    }

    @Override
    public void onBind(PaymentVO payment, int position) {
        logo.setImageResource(getLogo(payment));
        text1.setText(getText(payment));

        // Set again on every bind, so the lambda always captures the payment currently shown in
        // this row.
        layoutItem.setOnClickListener((view) -> {
            // Matches the test in getText, so a row showing a method name starts the add flow, and
            // a row showing an account opens its detail.
            if (!Util.isEmpty(payment.getAccount()) && !"PENDING".equals(payment.getStatus())) {
                this.getListener().onPaymentSelected(payment);
            } else {
                this.getListener().onAddPayment(payment);
            }
        });
    }

    @Override
    public void setFontFace() {

    }

    @Override
    public void tagItem(String tag) {

    }

    private void setupViews() {
        logo = itemView.findViewById(R.id.payment_logo);
        text1 = itemView.findViewById(R.id.payment_text1);
        layoutItem = itemView.findViewById(R.id.layout_payment_item);
    }

    private int getLogo(PaymentVO payment) {
        // Stays 0 when the payment is null or its id matches no case.
        int logoId = 0;

        if (payment != null) {
            switch (payment.getId()) {
                case "CREDIT_CARD":
                    // Flag 2 and flag 1 each have their own drawable; any other flag falls back to
                    // a generic card image.
                    if (payment.getCardFlag() == 2) {
                        logoId = R.drawable.ic_border_mastercard;
                    } else if (payment.getCardFlag() == 1) {
                        logoId = R.drawable.ic_border_visa;
                    } else {
                        logoId = R.drawable.tdc_pay;
                    }
                    break;
                case "ITUNES":
                    logoId = R.drawable.apple_pay;
                    break;
                case "MOBILE":
                    // The store country decides which of two mobile border drawables is used.
                    if (Store.isMexico(context))
                        logoId = R.drawable.ic_border_telcel;
                    else
                        logoId = R.drawable.ic_border_claro;
                    break;
                case "TELMEX":
                    logoId = R.drawable.ic_border_telmex;
                    break;
            }
        }

        return logoId;
    }

    private String getText(PaymentVO payment) {
        String text = "";
        if (payment != null) {
            if (!Util.isEmpty(payment.getAccount()) && !"PENDING".equals(payment.getStatus())) {

                // Only "MOBILE" accounts are shortened here; other non-card ids show the raw
                // account, while the detail screen shortens every non-card account.
                if ("CREDIT_CARD".equals(payment.getId())) {
                    text = maskCreditCard(payment.getAccount());
                } else if ("MOBILE".equals(payment.getId())) {

                    // With max digits 10 and mask 2, the 12-character account "521234567890" shows
                    // as "1234567890", while a 10-character account is shown whole.
                    if (payment.getAccount().length() > ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_max_digit()) {
                        text = payment.getAccount().substring(ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_mask());
                    } else {
                        text = payment.getAccount();
                    }
                } else {
                    text = payment.getAccount();
                }

            } else {
                // No registered account yet: show the payment method's name instead
                text = PlanUtils.getPaymentName(38, 0, payment.getIdBackend());
            }
        }

        return text;
    }

    /**
     * Same rule as the detail screen: only the last four characters stay after "****", and short
     * or empty values pass through unchanged.
     */
    private String maskCreditCard(String creditCard) {
        String result = creditCard;

        if (!Util.isEmpty(creditCard) && creditCard.length() > 4) {
            result = "****" + creditCard.substring(creditCard.length() - 4);
        }

        return result;
    }

}
