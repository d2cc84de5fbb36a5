/*
 * Base for tasks that call the mobile payments endpoint through the JWT gateway with a JSON body,
 * leaving the result type T and the payload built from number to subclasses. Its error handling
 * turns the server's known error codes into PaymentsMobileException and leaves everything else to
 * the gateway base.
 */
package com.alrarix.managers.request.tasks

import android.content.Context

import com.alrarix.models.exceptions.PaymentsMobileException

import org.json.JSONException
import org.json.JSONObject

abstract class AbstractPaymentsMobileTask<T>(context: Context, val number: String) : JwtGatewayRequestTask<T>(context) {

    override fun getMethod(): Int {
        return 1
    }

    override fun getApiEndpoint(): String {
        return "/v1/payments/mobile"
    }

    override fun getBodyContent(): String {
        return "application/json"
    }

    /**
     * A response that is not JSON goes to the base handling. Known codes become
     * PaymentsMobileException carrying the server message.
     */
    override fun processErrorResponse(originalCause: Throwable, response: String): Throwable {
        val json = try {
            JSONObject(response)
        } catch (e: JSONException) {
            return super.processErrorResponse(originalCause, response)
        }
        // optString gives an empty string for a missing field, so a body without code matches no
        // branch and falls through to the base handling.
        val code = json.optString("code")
        val message = json.optString("message")
        when (code) {
            "INVALID_MSISDN" -> {
                return PaymentsMobileException("INVALID_MSISDN", message)
            }
            "INVALID_CODE" -> {
                return PaymentsMobileException("INVALID_CODE", message)
            }
            "INVALID_OPTION" -> {
                return PaymentsMobileException("INVALID_OPTION", message)
            }
        }
        return super.processErrorResponse(originalCause, response)
    }

}
