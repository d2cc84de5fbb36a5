/*
 * Lets an activation screen talk to the host that adds a payment method: set the title, start or
 * stop SMS reception, read the current PaymentVO and return an updated one.
 */
package com.alrarix.register_number.contract;

import com.alrarix.models.PaymentVO;

public interface AddPaymentMethodCallback {
    void setTitle(String title);
    void stopSmsReceiver();
    void initSmsReceiver();
    PaymentVO getPaymentVO();
    void returnToPaymentMethods(PaymentVO paymentVO);
}
