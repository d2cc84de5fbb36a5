/*
 * Sends a subscription purchase for a product, a user payment and a payment type to the gateway's
 * /v1/subscriptions endpoint as a JSON body. JwtGatewayRequestTask supplies the URL and the Bearer
 * token header. A successful reply is mapped by Gson to CreateSubscription. An error body becomes
 * a SubsBuyException when its code is one of the purchase codes listed here, and otherwise
 * whatever exception the gateway base class picks.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.common.utils.GeneralLog
import com.alrarix.models.CreateSubscription
import com.alrarix.models.exceptions.SubsBuyException
import com.newrelic.agent.android.instrumentation.Instrumented
import com.draralor.imk.gson.GsonSingleton
import org.json.JSONException
import org.json.JSONObject

@Instrumented
class CreateSubscriptionTask(
    context: Context,
    var idProduct: Int, var idUserPayment: Int, var idPaymentType: Int
) : JwtGatewayRequestTask<CreateSubscription>(context) {

    override fun getMethod() = 1

    override fun getApiEndpoint() = "/v1/subscriptions"

    override fun getBodyContent(): String {
        return "application/json"
    }

    /**
     * return the JSON body of the request as UTF-8 bytes
     */
    override fun getBody(): ByteArray {
        // The three ids are written as JSON numbers, so 5, 7 and 2 give
        // {"idProduct":5,"idUserPayment":7,"idPaymentType":2}; if a put fails, the error is only
        // logged and the fields already added are still sent.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("idProduct", idProduct)
            jsonObject.put("idUserPayment", idUserPayment)
            jsonObject.put("idPaymentType", idPaymentType)
        } catch (e: JSONException) {
            GeneralLog.e(e)
        }
        return jsonObject.toString().toByteArray(Charsets.UTF_8)
    }
    override fun processResponse(response: String?): CreateSubscription {
        // Gson fills CreateSubscription straight from the raw reply text, with no field checks
        // here.
        val LOGS = GsonSingleton.getInstanceGson()
                .fromJson(response, CreateSubscription::class.java)
        return LOGS
    }

    override fun processErrorResponse(originalCause: Throwable, response: String): Throwable {
        val jsonObject = JSONObject(response)
        val code = jsonObject.optString("code")
        val message = jsonObject.optString("message")
        // optString yields "" when "code" or "message" is absent, so a body without a code skips
        // every branch; a match such as {"code":"BILLING_FAILED","message":"x"} gives
        // SubsBuyException("BILLING_FAILED","x").
        when (code) {
            "PAYMENT_TYPE_NOT_AVAILABLE" -> return SubsBuyException(
                "PAYMENT_TYPE_NOT_AVAILABLE",
                message
            )
            "CANT_SUBSCRIBE_PRODUCT" -> return SubsBuyException(
                "CANT_SUBSCRIBE_PRODUCT",
                message
            )
            "INVALID_USER_PAYMENT" -> return SubsBuyException(
                "INVALID_USER_PAYMENT",
                message
            )
            "USER_PAYMENT_NOT_FOUND" -> return SubsBuyException(
                "USER_PAYMENT_NOT_FOUND",
                message
            )
            "PRODUCT_NOT_FOUND" -> return SubsBuyException(
                "PRODUCT_NOT_FOUND",
                message
            )
            "ALREADY_CANCELED" -> return SubsBuyException(
                "ALREADY_CANCELED",
                message
            )
            "SUBSCRIPTION_ALREADY_EXISTS" -> return SubsBuyException(
                "SUBSCRIPTION_ALREADY_EXISTS",
                message
            )
            "INVALID_PRODUCT" -> return SubsBuyException(
                "INVALID_PRODUCT",
                message
            )
            "BILLING_FAILED" -> return SubsBuyException(
                "BILLING_FAILED",
                message
            )
        }
        // Codes not listed above, such as INVALID_TOKEN, go on to the gateway base mapping.
        return super.processErrorResponse(originalCause, response)

    }
}
