/*
 * Registers a payment method for the user. The concrete ExtraParam type picks both the endpoint
 * suffix and how the method is serialized into the payment_method_data post field.
 * CreditCardExtraParam and ItunesExtraParam data are reparsed as JSON first, and the latter has
 * its ticket field renamed to tokenitunes. Every request also carries api_version v1.1 in its
 * parameters. processResponse returns the response object, wrapping it when the server sends a
 * non-object value.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.ExtraParam;
import com.alrarix.models.CreditCardExtraParam;
import com.alrarix.models.ItunesExtraParam;
import com.alrarix.models.MobileExtraParam;
import com.alrarix.models.PrepaidCardExtraParam;
import com.alrarix.models.TelmexExtraParam;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.services.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class AddPaymentMethodTask extends JwtAuthorizationRequestTask<JSONObject>
{
    private final static String API_ENDPOINT = "/services/payway/paymentmethod/add/";
    private ExtraParam paymentMethod;

    public AddPaymentMethodTask(Context context, ExtraParam paymentMethod)
    {
        super(context);
        this.paymentMethod = paymentMethod;
    }

    @Override
    public String getApiEndpoint()
    {
        // For example, a MobileExtraParam yields "/services/payway/paymentmethod/add/mobile",
        // while an unlisted type leaves the path ending in a slash.
        return API_ENDPOINT + getPaymentTypeUrlParam();
    }

    @Override
    public int getMethod()
    {
        // Method code 1, where the playlist tasks in this package return 0.
        return 1;
    }

    @Override
    public Map<String, String> getParams()
    {
        // Replaces a null parent map with an empty one, so the put below cannot fail on null.
        final Map<String, String> params = validateMaps(super.getParams());
        params.put("api_version", "v1.1");
        return params;
    }

    @Override
    public Map<String, String> getPostParams() {
        final Map<String, String> params = new HashMap<>();
        String paymentMethodData = null;
        try
        {
            // Checks run in order, and the first matching type picks the serializer; all other
            // types use their own toJson.
            if(paymentMethod instanceof  CreditCardExtraParam)
            {
                paymentMethodData = serializeCreditCardForThisTask((CreditCardExtraParam)paymentMethod);
            }
            else if (paymentMethod instanceof ItunesExtraParam)
            {
                paymentMethodData = serializeItunesForThisTask((ItunesExtraParam) paymentMethod);
            }
            else
            {
                paymentMethodData = paymentMethod.toJson();
            }
        }
        catch (JSONException e)
        {
            GeneralLog.e(e);
        }
        // If serialization threw, the error is only logged. The value stays null and is still put
        // under payment_method_data.
        params.put("payment_method_data", paymentMethodData);
        return params;
    }

    private Map<String, String> validateMaps(Map<String, String> params)
    {
        if(params == null)
        {
            params = new HashMap<>();
        }
        return params;
    }

    /**
     * The first matching instanceof wins, and any type not listed gets an empty suffix.
     */
    private String getPaymentTypeUrlParam()
    {
        String paymentTypeParam;

        if (paymentMethod instanceof TelmexExtraParam)
        {
            paymentTypeParam = "telmex";
        }
        else if (paymentMethod instanceof CreditCardExtraParam)
        {
            paymentTypeParam = "claropagos";
        }
        else if (paymentMethod instanceof MobileExtraParam)
        {
            paymentTypeParam = "mobile";
        }
        else if (paymentMethod instanceof PrepaidCardExtraParam)
        {
            paymentTypeParam = "prepaidCard";
        }
        else if (paymentMethod instanceof ItunesExtraParam)
        {
            paymentTypeParam = "itunes";
        }
        else
        {
            paymentTypeParam = "";
        }
        return paymentTypeParam;
    }

    private String serializeCreditCardForThisTask(CreditCardExtraParam creditCard) throws JSONException
    {
        final JSONObject json = new JSONObject(creditCard.toJson());
        // The toJson output is parsed and then written back out through
        // JSONObjectInstrumentation.toString.
        return JSONObjectInstrumentation.toString(json);
    }

    private String serializeItunesForThisTask(ItunesExtraParam itunesExtraParam) throws JSONException
    {
        final JSONObject json = new JSONObject(itunesExtraParam.toJson());
        // The ticket key is renamed to tokenitunes via JSON.renameField before the object is
        // written back out.
        JSON.renameField(json, "ticket", "tokenitunes");
        return JSONObjectInstrumentation.toString(json);
    }

    public void setPaymentMethod(ExtraParam paymentMethod)
    {
        // getApiEndpoint and getPostParams both read this field when called, so a change affects
        // the next request they build.
        this.paymentMethod = paymentMethod;
    }

    @Override
    public JSONObject processResponse(String response) throws Exception
    {
        JSONObject responseJson = new JSONObject(response);
        final boolean responseKeyExists = responseJson.has("response");
        if(responseKeyExists)
        {
            // A non-object value, as in {"response":"OK"}, is wrapped into a fresh object
            // {"response":"OK"}, so callers always get a JSONObject.
            final Object responseObject = responseJson.get("response");
            final boolean responseIsJsonObject = responseObject instanceof JSONObject;
            if(responseIsJsonObject)
            {
                return responseJson.getJSONObject("response");
            }
            else
            {
                final JSONObject transformedJson = new JSONObject();
                transformedJson.put("response", responseObject);
                return transformedJson;
            }
        }
        else
        {
            // With no response key this throws JSONException, which propagates to the caller.
            return responseJson.getJSONObject("response");
        }
    }

}
