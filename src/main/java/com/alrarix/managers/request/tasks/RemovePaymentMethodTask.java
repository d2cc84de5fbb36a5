/*
 * Requests removal of a payment method of the given type for the current country and returns the
 * reply's response text.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

public class RemovePaymentMethodTask extends AbstractRequestTask<String> {

    private final String paymentType;

    public RemovePaymentMethodTask(final Context context, final String paymentType) {
        super(context);
        this.paymentType = paymentType;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_PAYMENT_REMOVE_MOBILE(getCountryCode(), paymentType);
    }

    @Override
    public String processResponse(String data) throws Exception {
        final JSONObject root = new JSONObject(data);
        // Order: a non-null response value is returned as text. Otherwise an error key becomes an
        // Exception carrying that message. A reply with neither is returned whole as the raw body.
        if (root.has("response") && !root.isNull("response")) {
            return root.optString("response");
        } else if (root.has("error")) {
            throw new Exception(root.optString("error"));
        }
        return data;
    }
}
