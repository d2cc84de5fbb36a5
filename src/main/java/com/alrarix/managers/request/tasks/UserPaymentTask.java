/*
 * Fetches the payment options as a GET on the URL Request_URLs builds for the country. The shared
 * Gson instance decodes the whole body into PaymentOptionsReq.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.PaymentOptionsReq;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;

/**
 * The payment types of the store and the ones the user holds.
 */
public class UserPaymentTask extends AbstractRequestTask<PaymentOptionsReq> {

    public UserPaymentTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_USER_PAYMENT_OPTIONS(getCountryCode());
    }

    @Override
    public PaymentOptionsReq processResponse(String response) throws Exception {
        // There is no null substitute here: an empty body makes Gson return null, and the caller
        // receives that.
        return GsonSingleton.getInstanceGson().fromJson(response, PaymentOptionsReq.class);
    }
}
