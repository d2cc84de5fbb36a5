/*
 * POSTs a content id and product type to the streaming permission endpoint through the JWT gateway
 * base task. A successful body is parsed by Gson into PermissionStreamingResponse. An error body
 * whose code is one of the known constants becomes a PermissionStreamingException, and any other
 * error goes to the base class handling. PermissionStreamingRepository creates the task, attaches
 * its listeners and queues it.
 */
package com.alrarix.permissionStreaming.model

import android.content.Context
import com.alrarix.common.utils.GeneralLog
import com.alrarix.managers.request.tasks.JwtGatewayRequestTask
import com.newrelic.agent.android.instrumentation.Instrumented
import com.draralor.imk.gson.GsonSingleton
import org.json.JSONException
import org.json.JSONObject

@Instrumented
class PermissionStreamingTask(
    context: Context,
    var idContent: String,
    var idProduct: Int
) : JwtGatewayRequestTask<PermissionStreamingResponse>(context) {

    // POST
    override fun getMethod(): Int {
        return 1
    }

    override fun getApiEndpoint(): String {
        return "/v1/permissions/streaming"
    }

    /**
     * Media type of the bytes built by getBody, which are JSON text.
     */
    override fun getBodyContent(): String {
        return "application/json"
    }

    /**
     * Builds the request body from the constructor values, so idContent "abc" and idProduct 3 give
     * {"idContent":"abc","idProductType":3}, encoded by toByteArray in UTF-8.
     */
    override fun getBody(): ByteArray {
        val body = JSONObject()

        try {
            body.put("idContent", idContent)
            body.put("idProductType", idProduct)
        } catch (ex: JSONException) {
            GeneralLog.e(ex)
        }

        return body.toString().toByteArray()
    }

    /**
     * Reads the error body as JSON, and optString returns an empty string for a missing code or
     * message.
     */
    override fun processErrorResponse(originalCause: Throwable, response: String): Throwable {
        val error = JSONObject(response)
        val code = error.optString("code")
        val message = error.optString("message")
        // Each branch pairs the matched constant with the server message, so
        // {"code":"INVALID_TOKEN","message":"expired"} yields a PermissionStreamingException with
        // code INVALID_TOKEN and message "expired".
        when (code) {
            PermissionStreamingException.CodePermissionStreaming.NO_PERMISSION -> {
                return PermissionStreamingException(
                    PermissionStreamingException.CodePermissionStreaming.NO_PERMISSION,
                    message
                )
            }
            PermissionStreamingException.CodePermissionStreaming.INVALID_AUTHORIZATION -> {
                return PermissionStreamingException(
                    PermissionStreamingException.CodePermissionStreaming.INVALID_AUTHORIZATION,
                    message
                )
            }
            PermissionStreamingException.CodePermissionStreaming.INVALID_TOKEN -> {
                return PermissionStreamingException(
                    PermissionStreamingException.CodePermissionStreaming.INVALID_TOKEN,
                    message
                )
            }
            PermissionStreamingException.CodePermissionStreaming.INVALID_RANGE -> {
                return PermissionStreamingException(
                    PermissionStreamingException.CodePermissionStreaming.INVALID_RANGE,
                    message
                )
            }
            PermissionStreamingException.CodePermissionStreaming.INVALID_SIGNATURE -> {
                return PermissionStreamingException(
                    PermissionStreamingException.CodePermissionStreaming.INVALID_SIGNATURE,
                    message
                )
            }
            PermissionStreamingException.CodePermissionStreaming.PRODUCT_TYPE_NOT_FOUND -> {
                return PermissionStreamingException(
                    PermissionStreamingException.CodePermissionStreaming.PRODUCT_TYPE_NOT_FOUND,
                    message
                )
            }
            PermissionStreamingException.CodePermissionStreaming.INVALID_PAYLOAD -> {
                return PermissionStreamingException(
                    PermissionStreamingException.CodePermissionStreaming.INVALID_PAYLOAD,
                    message
                )
            }
            PermissionStreamingException.CodePermissionStreaming.INVALID_PARAM -> {
                return PermissionStreamingException(
                    PermissionStreamingException.CodePermissionStreaming.INVALID_PARAM,
                    message
                )
            }
        }

        // Codes outside the eight constants, including an empty code, are passed to the base
        // implementation with the original cause and response.
        return super.processErrorResponse(originalCause, response)
    }

    /**
     * Gson maps JSON keys to properties by name, so the fields canPlay, token, session and the
     * rest take their values from keys with the same names.
     */
    override fun processResponse(response: String): PermissionStreamingResponse {
        return GsonSingleton.getInstanceGson().fromJson(response, PermissionStreamingResponse::class.java)
    }
}
