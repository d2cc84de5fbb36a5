package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Reqs.PaymentTypeReq;
import com.draralor.imk.services.Request_URLs;

/**
 * The payment options of UserPaymentTask, read as the store's payment types by name and the
 * user's own payment methods.
 */
public class UserPaymentTask2 extends AbstractRequestTask<PaymentTypeReq> {

    public UserPaymentTask2(Context context) {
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
    public PaymentTypeReq processResponse(String response) throws Exception {
        return GsonSingleton.getInstanceGson().fromJson(response, PaymentTypeReq.class);
    }
}
