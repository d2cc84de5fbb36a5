package com.alrarix.managers.request.tasks;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Confirms a mobile payment with the code the number received (the flow without the JWT
 * gateway). The answer tells whether the line is a carrier provision.
 */
public class PaymentMobileProvisionTask extends PaymentMobileTask {

    private String code;

    public PaymentMobileProvisionTask(Context context) {
        super(context);
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    String getAction() {
        return "provision";
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = super.getPostParams();
        params.put("code", code);
        return params;
    }

    /**
     * A body without "provision" is a failure.
     */
    @Override
    public Boolean processResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        if (!json.has("provision")) {
            throw new Exception(response);
        }
        return json.getBoolean("provision");
    }
}
