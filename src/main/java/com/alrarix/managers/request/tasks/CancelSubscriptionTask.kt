package com.alrarix.managers.request.tasks

import android.content.Context
import org.json.JSONObject

/**
 * Cancels a subscription on the JWT gateway by its purchase id; scheduled keeps it until it
 * expires.
 */
class CancelSubscriptionTask(
    context: Context,
    private val purchaseId: String,
    private val scheduled: Boolean
) : JwtGatewayRequestTask<Boolean>(context) {

    override fun getMethod() = 1

    override fun getApiEndpoint() = "/v1/subscriptions/$purchaseId/cancel"

    override fun getBodyContent(): String {
        return "application/json"
    }

    override fun getBody(): ByteArray {
        return JSONObject().put("scheduled", scheduled).toString().toByteArray(Charsets.UTF_8)
    }

    override fun processResponse(response: String?): Boolean {
        return response.isNullOrEmpty() || JSONObject(response).optBoolean("success", true)
    }
}
