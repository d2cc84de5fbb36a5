/*
 * Unregisters the device's current push token from the socialization service. On any successful
 * reply it clears the flag that PushAddTokenTask sets. The body is a form-style "parameters" field
 * that holds JSON with the user id, the partner and a one-element tokens array.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task para deshabilitar el token.
 */
public class PushDeleteTokenTask extends AbstractRequestTask<Object> {

    public PushDeleteTokenTask(Context context) {
        super(context);
    }

    @Override
    public boolean isNecessaryMakeRequest() {
        // Returns true on every call, whatever the parent would decide.
        return true;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject json = new JSONObject();
            // The service takes a list of tokens; only the token currently stored for this context
            // is put in it.
            JSONArray array = new JSONArray();
            array.put(EngagementRepositoryImpl.getToken(mContext));
            json.put("userId", EngagmentCommon.getSocialId());
            json.put("partner", "cm");
            json.put("tokens", array);
            final String body = "parameters" + "=" + json.toString();
            return body.getBytes();
        } catch (JSONException ex) {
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
        return mContext.getString(R.string.socialization_host) + "/push/token/delete";
    }

    @Override
    public Object processResponse(String body) throws Exception {
        EngagementRepositoryImpl.setHasTokenBeenSent(mContext, false);
        return null;
    }
}
