/*
 * Describes the gateway request that fetches the payment types for the current country's stores
 * and turns the JSON body into a list of PaymentType objects.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.google.common.reflect.TypeToken
import com.draralor.imk.gson.GsonSingleton
import com.draralor.imk.model.PaymentType
import java.lang.reflect.Type

class StoresPaymentsTask(context: Context) : JwtGatewayRequestTask<ArrayList<PaymentType>>(context) {

    override fun getApiEndpoint(): String {
        return "/v1/stores/$countryCode/payments"
    }

    override fun getMethod(): Int {
        return 0
    }

    @Throws(Exception::class)
    override fun processResponse(response: String): ArrayList<PaymentType> {
        // The TypeToken keeps the generic element type, which a plain class literal would lose to
        // erasure.
        val myType: Type = object : TypeToken<List<PaymentType?>?>() {}.type
        return GsonSingleton.getInstanceGson().fromJson(response, myType)
    }
}
