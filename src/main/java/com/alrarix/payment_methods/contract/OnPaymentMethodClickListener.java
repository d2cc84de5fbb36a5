/*
 * Receives row events for selecting or adding a payment method.
 */
package com.alrarix.payment_methods.contract;

import com.alrarix.models.PaymentVO;

public interface OnPaymentMethodClickListener {
    void onPaymentSelected(PaymentVO payment);
    void onAddPayment(PaymentVO payment);
}
