/*
 * Asks the server to start a subscription to a plan with a given payment option. Both values go
 * into the URL path together with the app, country and language segments. Success is detected by
 * searching the reply text, and error bodies with a known error code become typed billing
 * exceptions. planId and paymentOption are public and settable, so they may change between
 * construction and the moment getUrl runs.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.BillingFailedException;
import com.alrarix.models.exceptions.SubsAlreadyExistsException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class SubscribeWithoutConfirmationTask extends AbstractRequestTask<Boolean> {

    /**
     * SOURCE retention means this annotation is dropped at compile time, and only its string
     * constants remain in use.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubscribeType {
        String ITUNES = "itunes";
        String CREDIT_CARD = "creditCard";
        String MOBILE = "mobile";
        String PHONE = "phone";
        String PREPAID_CARD = "prepaidCard";
    }

    private static final String BILLING_FAILED = "BILLING_FAILED";
    private static final String SUBS_ALREADY_EXISTS = "SUBS_ALREADY_EXISTS";
    
    public String paymentOption;
	public String planId;

	public SubscribeWithoutConfirmationTask(Context c, String planId, String paymentOption) {
        super(c);
    	this.planId=planId;
        this.paymentOption=paymentOption;
	}

    @Override
    public int getMethod() {
        return 0;
    }

	@Override
	public String getUrl() {

        return RequestMusicManager.getApiEndPoint() +
                "unlimitedStreamingSubscription/subscribeWithoutConfirmation" +
                "/paymentOption/" + paymentOption +
                "/plan/" + planId +
                "/appId/" + "YOUR_APP_ID" +
                "/appVersion/" + "YOUR_APP_VERSION_ID" +
                "/ct/" + this.getCountryCode() +
                "/lang/" + this.getLanguage();
	}

    @Override
    public Throwable processErrorResponse(Throwable cause, String responseStr) throws Throwable {
        // The body is parsed with no fallback, so a body that is not JSON object text makes this
        // method throw a JSONException instead of returning an error.
        JSONObject objResponse = new JSONObject(responseStr);
        if (objResponse.has("error")) {
            String errorCode = objResponse.getString("error");
            // The string switch matches exactly and is case-sensitive. SUBS_ALREADY_EXISTS and
            // BILLING_FAILED map to their exception types, while any other code, or no error key
            // at all, goes to the base handler.
            switch (errorCode) {
                case SUBS_ALREADY_EXISTS:
                    return new SubsAlreadyExistsException(SUBS_ALREADY_EXISTS);
                case BILLING_FAILED:
                    return new BillingFailedException(BILLING_FAILED);
                default:
                    return super.processErrorResponse(cause, responseStr);
            }
        }
        return super.processErrorResponse(cause, responseStr);
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    @Override
    public Boolean processResponse(String responseStr) throws Exception {
        // Any body that contains SUCCESS anywhere passes, PROMOTION_SUCCESS included. The method
        // either returns true or throws, and never returns false.
        boolean isOK =
                responseStr.contains("SUCCESS")
                        || responseStr.contains("PROMOTION_SUCCESS");

        if(!isOK){
            throw new Exception();
        }
        return true;
    }
}
