/*
 * Base for requests to the JWT-protected gateway: subclasses supply an endpoint path, optional
 * query params and a body. This class builds the full URL, signs each request with a Bearer JWT
 * and maps the error codes the gateway shares across endpoints. getUrl and the token both use
 * getApiEndpoint, so the token is tied to the same path the request goes to. Subclasses check
 * their own error codes before delegating to processErrorResponse here.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import android.net.Uri
import com.alrarix.managers.ApaManager
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.models.exceptions.InvalidParamException
import com.alrarix.models.exceptions.InvalidTokenException
import com.alrarix.models.exceptions.NotFoundException
import com.alrarix.models.exceptions.SubsAlreadyExistsException
import com.alrarix.models.jwt.Payload
import com.alrarix.utils.JwtUtil
import org.json.JSONException
import org.json.JSONObject

abstract class JwtGatewayRequestTask<K>(context: Context) : AbstractRequestTask<K>(context) {

    companion object {
        const val APP_ID_GATEWAY = "YOUR_GATEWAY_APP_ID"
    }

    /**
     * Params to add in the url
     */
    open fun getParams(): Map<String, String> = emptyMap()

    abstract fun getApiEndpoint(): String

    override fun getUrl(): String {
        // Stores the result in the inherited url field as well as returning it.
        url = RequestMusicManager.getGatewayApiEndPoint() + getApiEndpoint()
        url = buildUrlWithParams(url, getParams())
        return url
    }

    override fun getRequestHeaders(): MutableMap<String, String> {
        return super.getRequestHeaders().apply {
            // A fresh token is built each time the headers are requested, so it reflects the
            // current metadata config.
            this["Authorization"] = "Bearer " + getJwtToken()
        }
    }

    /**
     * Appends to the url the params that its query doesn't already have
     */
    private fun buildUrlWithParams(url: String?, params: Map<String, String>?): String {
        // With url .../v1/x?page=1 and params {page=2, size=10}, only size=10 is appended and the
        // existing page=1 is kept.
        val parsedUri = Uri.parse(url)
        val builder = parsedUri.buildUpon()
        val keys = parsedUri.queryParameterNames

        if (params != null && params.isNotEmpty()) {
            for ((key, value) in params) {
                if (!keys.contains(key)) {
                    builder.appendQueryParameter(key, value)
                }
            }
        }
        return builder.build().toString()
    }

    private fun getJwtToken(): String {
        val application = Payload.Application(
            "12.1.5", "com.draralor.imk", "02da153371"
        )

        // The expiration time and signing token come from gatewayBrConfig, and the inherited
        // tokenWap and the endpoint path go into the token as well.
        val gatewayBrConfig = ApaManager.getInstance().metadata.gatewayBrConfig

        return JwtUtil.getToken(
            APP_ID_GATEWAY,
            getApiEndpoint(),
            tokenWap,
            gatewayBrConfig.expirationTime,
            application,
            gatewayBrConfig.token
        )
    }

    /**
     * Subclasses check their own codes and then call this. A missing code reads as "" and goes to
     * super. A non-JSON body goes to super too.
     */
    override fun processErrorResponse(originalCause: Throwable, response: String): Throwable {
        val jsonObject = try {
            JSONObject(response)
        } catch (e: JSONException) {
            return super.processErrorResponse(originalCause, response)
        }
        val code = jsonObject.optString("code")
        val message = jsonObject.optString("message")
        // Each of the four codes becomes its own exception carrying the body's message, so
        // {"code":"NOT_FOUND","message":"m"} gives NotFoundException("m").
        when (code) {
            "INVALID_PARAM" -> return InvalidParamException(message)
            "ALREADY_HAS_A_SUBSCRIPTION" -> return SubsAlreadyExistsException(message)
            "INVALID_TOKEN" -> return InvalidTokenException(message)
            "NOT_FOUND" -> return NotFoundException(message)
        }
        return super.processErrorResponse(originalCause, response)
    }
}
