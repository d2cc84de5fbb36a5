/*
 * Unwraps a JSON body whose "response" object holds a message and a payment method, and exposes it
 * as a ClaroPaymentMethod.
 */
package com.alrarix.credit_card.model.dao;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {

    @SerializedName("response")
    private ClaroPaymentMethod claroPaymentMethod;

    public ClaroPaymentMethod getClaroPaymentMethod() {
        return claroPaymentMethod;
    }
}
