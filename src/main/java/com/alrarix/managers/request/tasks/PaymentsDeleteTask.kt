package com.alrarix.managers.request.tasks

import android.content.Context
import org.json.JSONObject

/**
 * Removes one of the user's payment methods on the JWT gateway.
 */
class PaymentsDeleteTask(context: Context, private val idUserPayment: Int) :
    JwtGatewayRequestTask<Boolean>(context) {

    override fun getMethod() = 3

    override fun getApiEndpoint() = "/v1/payments/$idUserPayment"

    override fun processResponse(response: String?): Boolean {
        return response.isNullOrEmpty() || JSONObject(response).optBoolean("success", true)
    }
}
