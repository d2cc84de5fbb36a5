package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.model.Store;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the API (the flow without the JWT gateway) to send the confirmation code of a mobile
 * payment to a number, with the country's dialling code in front when asked.
 */
public class PaymentMobileTask extends AbstractRequestTask<Boolean> {

    private String number;
    private boolean addCountryNumber;

    public PaymentMobileTask(Context context) {
        super(context);
    }

    public void setAddCountryNumber(boolean addCountryNumber) {
        this.addCountryNumber = addCountryNumber;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The action of the mobile payment controller.
     */
    String getAction() {
        return "sendSMS";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return Request_URLs.getUrlHostApi() + "payment/mobile/" + getAction()
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("msisdn", addCountryNumber ? Store.getCountryCodeNum(getCountryCode()) + number : number);
        return params;
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        return new JSONObject(response).optBoolean("success");
    }
}
