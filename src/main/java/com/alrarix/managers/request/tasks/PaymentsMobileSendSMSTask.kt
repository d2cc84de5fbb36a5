package com.alrarix.managers.request.tasks

import android.content.Context
import org.json.JSONObject

/**
 * Asks the JWT gateway to send the confirmation code of a mobile payment to the number.
 */
class PaymentsMobileSendSMSTask(context: Context, number: String) :
    AbstractPaymentsMobileTask<Boolean>(context, number) {

    override fun getBody(): ByteArray {
        return JSONObject().put("msisdn", number).toString().toByteArray(Charsets.UTF_8)
    }

    override fun processResponse(response: String?): Boolean {
        return response.isNullOrEmpty() || JSONObject(response).optBoolean("success", true)
    }
}
