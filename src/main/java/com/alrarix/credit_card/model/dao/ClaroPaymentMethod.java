/*
 * Wraps a server reply that holds a text message and a PaymentMethod read from the
 * "payment_method" key. It has no setters, so only deserialization fills it.
 */
package com.alrarix.credit_card.model.dao;

import com.alrarix.models.PaymentMethod;
import com.google.gson.annotations.SerializedName;

public class ClaroPaymentMethod {

    private String message;

    @SerializedName("payment_method")
    private PaymentMethod paymentMethod;

    public String getMessage() {
        return message;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
