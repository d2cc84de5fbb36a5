package com.alrarix.managers.request.tasks

import android.content.Context
import org.json.JSONObject

/**
 * Confirms a mobile payment on the JWT gateway with the code the number received; the answer
 * is the new payment method and whether the line is a carrier provision.
 */
class PaymentsMobileFinishTask(context: Context, number: String, private val code: String) :
    AbstractPaymentsMobileTask<PaymentsMobileFinishTask.PaymentsMobileFinishResponse>(context, number) {

    override fun getBody(): ByteArray {
        return JSONObject().put("msisdn", number).put("code", code).toString().toByteArray(Charsets.UTF_8)
    }

    override fun processResponse(response: String?): PaymentsMobileFinishResponse {
        val json = JSONObject(response ?: "")
        return PaymentsMobileFinishResponse(json.optInt("idUserPayment"), json.optBoolean("provision"))
    }

    data class PaymentsMobileFinishResponse(
        val idUserPayment: Int,
        val isProvision: Boolean
    )
}
