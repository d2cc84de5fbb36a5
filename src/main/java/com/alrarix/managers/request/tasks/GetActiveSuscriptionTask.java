/*
 * Builds a GET for the logged-in user's active subscription from the API host, adding app id,
 * version, country and language from the base task. It turns the JSON body into a MySubscription
 * and hands it back as T, so T must be a type that accepts a MySubscription.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.interfaces.SubscriptionWrapper;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.MySubscriptionReq;
import com.draralor.imk.services.Request_URLs;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * The active subscription of the logged-in user from the API (the path used when the JWT gateway
 * is off). A body without one gives the default, unpaid MySubscription.
 */
@Instrumented
public class GetActiveSuscriptionTask<T extends SubscriptionWrapper> extends AbstractRequestTask<T> {

    public GetActiveSuscriptionTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The segments come in a fixed order, so with country BR and language pt the URL ends in
        // /ct/BR/lang/pt.
        return Request_URLs.getUrlHostApi() + "unlimitedStreamingSubscription/getActiveSubscription"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T processResponse(String response) throws Exception {
        MySubscriptionReq req = GsonInstrumentation.fromJson(GsonSingleton.getInstanceGson(), response, MySubscriptionReq.class);
        // A null parse (for example from an empty body) and a wrapper without a subscription both
        // fall through to a new default MySubscription, so the result is never null.
        MySubscription subscription = req != null ? req.getMySubscription() : null;
        return (T) (subscription != null ? subscription : new MySubscription());
    }
}
