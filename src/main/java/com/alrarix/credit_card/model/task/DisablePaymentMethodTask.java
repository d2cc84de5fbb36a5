/*
 * Sends a POST to the payway disable endpoint with the payment method appended to the path. The
 * reply becomes true when its "response" string contains DISABLED. setPaymentMethod must be called
 * before the request builds its endpoint.
 */
package com.alrarix.credit_card.model.task;

import android.content.Context;

import com.alrarix.managers.request.tasks.JwtAuthorizationRequestTask;

import org.json.JSONObject;

public class DisablePaymentMethodTask extends JwtAuthorizationRequestTask<Boolean> {

    private static final String API_ENDPOINT = "/services/payway/paymentmethod/disable/";

    private String paymentMethod;

    public DisablePaymentMethodTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String getApiEndpoint() {
        // For example, a paymentMethod of "abc" gives
        // "/services/payway/paymentmethod/disable/abc". If it was never set, the text "null" is
        // appended instead.
        return API_ENDPOINT + paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public Boolean processResponse(String result) throws Exception {
        JSONObject response = new JSONObject(result);
        // getString throws when "response" is missing, so that case reaches the caller as an
        // exception rather than false.
        boolean isDisabled = response.getString("response").contains("DISABLED");
        return isDisabled;
    }

}
