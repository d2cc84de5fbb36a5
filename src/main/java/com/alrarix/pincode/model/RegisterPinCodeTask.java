/*
 * Defines the request that registers a prepaid card code. It posts the code as the cardCode
 * parameter to a URL built from the API endpoint, country and language. It reads a success flag
 * from the reply and maps server error codes to typed exceptions. Call setPinCode before the task
 * runs, or the parameter map holds null for cardCode.
 */
package com.alrarix.pincode.model;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.models.exceptions.RedeemPrepaidCardException;
import com.alrarix.models.exceptions.SubsAlreadyExistsException;
import com.draralor.imk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterPinCodeTask extends AbstractRequestTask<Boolean> {

    private static final String TAG = "RegisterPinCodeTask";
    private String pinCode;

    public RegisterPinCodeTask(Context context) {
        super(context);
        setTag(TAG);
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("cardCode", pinCode);
        return params;
    }

    @Override
    public int getMethod() {
        // The base class reads this int as the request method; the request body comes from
        // getPostParams.
        return 1;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "prepaidcardRenewable/register/ct/" +
                getCountryCode() + "/appId/APP_ID_PLACEHOLDER/appVersion/APP_VERSION_PLACEHOLDER/lang/" + getLanguage();
    }

    @Override
    public Throwable processErrorResponse(Throwable throwable, String jsonError) throws Throwable {
        // optString gives an empty value when the error body has no code field, so that case falls
        // back to the base handling; a body that is not valid JSON makes the constructor throw
        // instead.
        final String messageFromServer = new JSONObject(jsonError).optString("code");
        if (Util.isEmpty(messageFromServer))
            return super.processErrorResponse(throwable, jsonError);

        // Known card errors become RedeemPrepaidCardException, and the two subscription codes
        // become SubsAlreadyExistsException; matching ignores case.
        if (messageFromServer.equalsIgnoreCase("PROMOTION_LOT_EXPIRED"))
            return new RedeemPrepaidCardException("PROMOTION_LOT_EXPIRED", "");
        else if (messageFromServer.equalsIgnoreCase("CARD_IS_NOT_ACTIVE"))
            return new RedeemPrepaidCardException("CARD_IS_NOT_ACTIVE", "");
        else if (messageFromServer.equalsIgnoreCase("INVALID_PINCODE_LENGTH"))
            return new RedeemPrepaidCardException("INVALID_PINCODE_LENGTH", "");
        else if (messageFromServer.equalsIgnoreCase("CARD_NOT_FOUND"))
            return new RedeemPrepaidCardException("CARD_NOT_FOUND", "");
        else if (messageFromServer.equalsIgnoreCase("PAYMENT_DOES_NOT_EXISTS"))
            return new RedeemPrepaidCardException("PAYMENT_DOES_NOT_EXISTS", "");
        else if (messageFromServer.equalsIgnoreCase("MOBILE_PAYMENT_DOES_NOT_EXISTS"))
            return new RedeemPrepaidCardException("MOBILE_PAYMENT_DOES_NOT_EXISTS", "");
        else if (messageFromServer.equalsIgnoreCase("ALREADY_HAS_A_SUBSCRIPTION"))
            return new SubsAlreadyExistsException(messageFromServer);
        else if (messageFromServer.equalsIgnoreCase("ACTIVE_SUBSCRIPTION"))
            return new SubsAlreadyExistsException(messageFromServer);

        // Any other non-empty code is logged with the raw error body attached and returned as a
        // plain Exception whose message is that code.
        Exception exception = new Exception(messageFromServer);

        HashMap<String, Object> map = new HashMap<>();
        map.put("response", jsonError);
        GeneralLog.logException(exception, map);

        return exception;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    @Override
    public Boolean processResponse(String jsonResponse)throws Exception{
        // getBoolean throws if success is missing or is not a boolean, and a false flag throws a
        // bare Exception, so a completed request only ever yields TRUE.
        boolean result = new JSONObject(jsonResponse).getBoolean("success");
        if (!result)
            throw new Exception();

        return Boolean.TRUE;
    }
}
