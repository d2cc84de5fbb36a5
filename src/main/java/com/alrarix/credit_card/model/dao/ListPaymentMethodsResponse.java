/*
 * Maps a JSON body shaped like {"response": {"payment_methods": [...]}} to a list of
 * MethodPayment. Callers call getMethodPayment() and then getMethodPaymentList(), and either step
 * returns null when its key is missing.
 */
package com.alrarix.credit_card.model.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListPaymentMethodsResponse {

    @SerializedName("response")
    private MethodPaymentResponse methodPaymentResponse;

    public MethodPaymentResponse getMethodPayment() {
        return methodPaymentResponse;
    }

    public class MethodPaymentResponse {
        @SerializedName("payment_methods")
        private List<MethodPayment> methodPaymentList;

        public List<MethodPayment> getMethodPaymentList() {
            return methodPaymentList;
        }
    }
}
