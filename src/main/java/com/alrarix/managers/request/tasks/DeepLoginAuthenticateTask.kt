/*
 * Exchanges a deep-login token for a login result by posting it form-encoded to the
 * deepLogin/authenticate path of the music API. A reply whose JSON carries a "code" field is
 * treated as a failure even on the success path. processResponse and processErrorResponse map the
 * same set of codes to InvalidParameterException or DeeploginException, so a code reached by
 * either path ends up as the same exception type. Replies without a code are read by Gson as
 * LoginRegisterReq.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.models.exceptions.DeeploginException
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import com.draralor.imk.model.Reqs.LoginRegisterReq
import java.net.URLEncoder
import java.security.InvalidParameterException
import org.json.JSONObject

@Instrumented
class DeepLoginAuthenticateTask(context: Context, token: String) : AbstractRequestTask<LoginRegisterReq>(context) {
    override fun getMethod(): Int {
        return 1
    }

    /**
     * Name of the JSON field that holds the failure code in both success and error bodies.
     */
    private val key = "code"

    // Member Variables \\
    var token: String? = null

    init {
        this.token = token
    }

    override fun getBody(): ByteArray {
        // The token is URL-encoded, so "a b&c" is sent as token=a+b%26c; a null or empty token
        // replaces the whole body with an empty string.
        var body = "token=" + token?.let { URLEncoder.encode(it, "UTF-8") }
        if (token == null || token!!.isEmpty()) {
            body = ""
        }
        return body.toByteArray()
    }

    override fun getRequestHeaders(): MutableMap<String, String> {
        val headers = super.getRequestHeaders()
        // Overrides the base Content-Type so the server reads the body as form fields.
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        return headers
    }

    override fun getUrl(): String {
        // After the endpoint, the path carries countryCode and two fixed id segments.
        return RequestMusicManager.getApiEndPoint() + "deepLogin/authenticate" + "/ct/" + countryCode + "/appId/" + "YOUR_APP_ID" + "/appVersion/" + "YOUR_GATEWAY_APP_ID"
    }


    override fun processResponse(response: String): LoginRegisterReq {
        val jsonObject = JSONObject(response)
        if (jsonObject.has(key)) {
            // Any code outside the six listed throws a plain Exception; DeeploginException carries
            // the code text itself.
            when (jsonObject.getString(key)) {
                "INVALID_PARAMETER" -> throw InvalidParameterException()
                "USER_ALREADY_LOGGED" -> throw DeeploginException(jsonObject.getString(key))
                "ANOTHER_USER_LOGGED" -> throw DeeploginException(jsonObject.getString(key))
                "GENERAL_SERVICE_ERROR" -> throw DeeploginException(jsonObject.getString(key))
                "EXPIRED_DEEPLOGIN_TOKEN" -> throw DeeploginException(jsonObject.getString(key))
                "INVALID_DEEPLOGIN_TOKEN" -> throw DeeploginException(jsonObject.getString(key))
                else -> throw Exception()
            }
        } else {
            return Gson().fromJson(response, LoginRegisterReq::class.java)
        }
    }

    override fun processErrorResponse(originalCause: Throwable, response: String): Throwable {
        // An exception already built by processResponse is passed to super unchanged rather than
        // being rebuilt from the body.
        when (originalCause) {
            is InvalidParameterException, is DeeploginException -> return super.processErrorResponse(originalCause, response)
        }
        val jsonObject = JSONObject(response)
        if (jsonObject.has(key)) {
            val code = jsonObject.getString(key)
            // Mirrors the codes in processResponse; an unknown code, or a body without "code",
            // falls back to super.
            return when (code) {
                "INVALID_PARAMETER" -> {
                    InvalidParameterException()
                }
                "USER_ALREADY_LOGGED" -> {
                    DeeploginException(code)
                }
                "ANOTHER_USER_LOGGED" -> {
                    DeeploginException(code)
                }
                "GENERAL_SERVICE_ERROR" -> {
                    DeeploginException(code)
                }
                "EXPIRED_DEEPLOGIN_TOKEN" -> {
                    DeeploginException(code)
                }
                "INVALID_DEEPLOGIN_TOKEN" -> {
                    DeeploginException(code)
                }
                else -> super.processErrorResponse(originalCause, response)
            }
        }
        return super.processErrorResponse(originalCause, response)
    }

}
