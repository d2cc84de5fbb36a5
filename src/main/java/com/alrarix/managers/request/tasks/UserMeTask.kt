/*
 * Describes the gateway request for the current user's own record and parses the JSON body into a
 * UserMe, returned as the task's result type.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.interfaces.SubscriptionWrapper
import com.google.gson.Gson
import com.draralor.imk.model.UserMe
import java.util.EmptyStackException

class UserMeTask<T : SubscriptionWrapper>(context: Context) : JwtGatewayRequestTask<T>(context) {
    override fun getApiEndpoint(): String {
        return "/v1/users/me"
    }

    override fun getMethod(): Int {
        return 0
    }

    override fun processResponse(response: String?): T {
        // A null or empty body throws EmptyStackException instead of reaching Gson.
        if (response.isNullOrEmpty()) throw EmptyStackException()
        return Gson().fromJson(response, UserMe::class.java) as T
    }
}
