/*
 * Registers the device's push token with the socialization service. Token, user ids, country, OS
 * and subscription metadata are sent as one JSON value in a form-style body, and the host and
 * X-APPID header come from string resources. A successful reply, whatever its content, records
 * that the token has been sent, and PushDeleteTokenTask resets that flag.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.android.volley.Request;
import com.draralor.imk.R;
import com.draralor.imk.firebase.EngagmentCommon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Encargada de enviar el token push al servicio.
 */
public class PushAddTokenTask extends AbstractRequestTask<Object> {

    public PushAddTokenTask(Context context) {
        super(context);
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", EngagementRepositoryImpl.getToken(mContext));
            json.put("partner", "cm");
            json.put("userId", EngagmentCommon.getSocialId());
            json.put("partnerUserId", EngagmentCommon.getPartnerUserId());
            json.put("country", EngagmentCommon.getCountry());
            json.put("os", "ANDROID");
            json.put("version", EngagmentCommon.getOsVersion());
            json.put("device", EngagmentCommon.getDevice(mContext));
            JSONObject metadata = new JSONObject();
            // Subscription type and payment method are nested under metadata rather than sent at
            // the top level.
            metadata.put("subscriptionType", EngagmentCommon.getSubscriptionId());
            metadata.put("paymentMethod", EngagmentCommon.getSubscriptionPaymentMethod());
            json.put("metadata", metadata);

            // The whole JSON is sent as the single field "parameters", encoded with the platform
            // default charset.
            final String body = "parameters" + "=" + json.toString();
            return body.getBytes();
        } catch (Exception ex) {
            GeneralLog.e(ex);
        }
        return "".getBytes();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-APPID", mContext.getString(R.string.social_x_app_id));
        return headers;
    }

    @Override
    public String getUrl() {
        return mContext.getString(R.string.socialization_host) + "/push/token/add";
    }

    @Override
    public Object processResponse(String body) throws Exception {
        // The body is ignored, and the result is always null.
        EngagementRepositoryImpl.setHasTokenBeenSent(mContext, true);
        return null;
    }
}
