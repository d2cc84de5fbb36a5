/*
 * Redeems a prepaid card through the JWT gateway by sending the card number as a JSON body and
 * reading back a success flag. On failure, processErrorResponse reads the code field of the error
 * body. It wraps the known redemption codes in a RedeemPrepaidCardException and leaves every other
 * case to the parent class.
 */
package com.alrarix.managers.request.tasks

import android.content.Context

import com.alrarix.common.utils.GeneralLog
import com.alrarix.models.exceptions.RedeemPrepaidCardException
import com.newrelic.agent.android.instrumentation.Instrumented

import org.json.JSONException
import org.json.JSONObject

@Instrumented
class RedeemPrepaidCardTask(
    context: Context, var cardNumber: String
) : JwtGatewayRequestTask<Boolean>(context) {

    override fun getApiEndpoint(): String {
        return "/v1/prepaidcards"
    }

    override fun getMethod(): Int {
        return 1
    }

    override fun getBodyContent(): String {
        return "application/json"
    }

    /**
     * Sends an object of the form {"cardNumber": ...} encoded as UTF-8. If put fails, the error is
     * only logged and an empty object is sent.
     */
    override fun getBody(): ByteArray {
        val params = JSONObject()

        try {
            params.put("cardNumber", cardNumber)
        } catch (e: JSONException) {
            GeneralLog.e(e)
        }

        return params.toString().toByteArray(Charsets.UTF_8)
    }

    @Throws(Exception::class)
    override fun processResponse(response: String): Boolean {
        val json = JSONObject(response)
        // getBoolean throws when "success" is missing or not a boolean, so such replies throw
        // instead of returning false.
        return json.getBoolean("success")
    }

    @Throws(Throwable::class)
    override fun processErrorResponse(originalCause: Throwable, response: String): Throwable {
        // The error body must itself be JSON, or this constructor throws from inside the handler.
        // optString returns an empty string for absent keys, so a missing message produces an
        // exception with empty text.
        val json = JSONObject(response)
        val code = json.optString("code")
        val message = json.optString("message")
        var updatedThrowable = originalCause

        if (code != null) {
            // Each recognised code becomes a RedeemPrepaidCardException that carries the same code
            // and the server message. For example, "CARD_IS_NOT_ACTIVE" keeps that code. Unknown
            // or empty codes fall back to the parent's handling of the original cause.
            when (code) {
                "CARD_NOT_FOUND" -> updatedThrowable = RedeemPrepaidCardException("CARD_NOT_FOUND", message)
                "INVALID_PINCODE_LENGTH" -> updatedThrowable = RedeemPrepaidCardException("INVALID_PINCODE_LENGTH", message)
                "PAYMENT_DOES_NOT_EXISTS" -> updatedThrowable = RedeemPrepaidCardException("PAYMENT_DOES_NOT_EXISTS", message)
                "MOBILE_PAYMENT_DOES_NOT_EXISTS" -> updatedThrowable = RedeemPrepaidCardException("MOBILE_PAYMENT_DOES_NOT_EXISTS", message)
                "CARD_IS_NOT_ACTIVE" -> updatedThrowable = RedeemPrepaidCardException("CARD_IS_NOT_ACTIVE", message)
                "PROMOTION_LOT_EXPIRED" -> updatedThrowable = RedeemPrepaidCardException("PROMOTION_LOT_EXPIRED", message)
                "CARD_IS_NOT_AVAILABLE" -> updatedThrowable = RedeemPrepaidCardException("CARD_IS_NOT_AVAILABLE", message)
                else -> updatedThrowable = super.processErrorResponse(originalCause, response)
            }
        } else {
            updatedThrowable = super.processErrorResponse(originalCause, response)
        }

        return updatedThrowable
    }
}
