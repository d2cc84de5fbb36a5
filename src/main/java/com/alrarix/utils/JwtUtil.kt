/*
 * Builds a signed token of three dot-joined parts: the Gson JSON of a Header, the Gson JSON of a
 * Payload, and an HMAC-SHA256 over the first two parts. The first two parts are Base64url-encoded
 * without padding or line breaks. getToken assembles those parts first and calls createSignature
 * last, because the signature covers the exact encoded text.
 */
package com.alrarix.utils

import android.util.Base64
import com.alrarix.models.jwt.Header
import com.alrarix.models.jwt.Payload
import com.google.gson.Gson
import java.util.Calendar
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.JvmStatic

object JwtUtil {

     @JvmStatic
    fun getToken(appId:String, api:String, token:String, expirationTime:Long, application: Payload.Application, secret:String):String{
        var header=Header()
        val calendar=Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val timeNowMillis=calendar.getTimeInMillis()
        var timeNowSeconds=timeNowMillis/1000
        // Times are epoch seconds; with now = 1000 and expirationTime = 3600, the fourth argument
        // is 4600.
        var payload=Payload(appId, api, timeNowSeconds, (timeNowSeconds+expirationTime), token, application)
        val headerOut64= Base64.encodeToString(Gson().toJson(header).toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val payloadOut64= Base64.encodeToString(Gson().toJson(payload).toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        var jwt="$headerOut64.$payloadOut64"

        val signature64= createSignature(jwt, secret)
        jwt="$jwt.$signature64"
        return jwt
    }

    fun createSignature(data:String, key:String):String{
        val hmacSha256="HmacSHA256"
        val mac = Mac.getInstance(hmacSha256)
        // The secret must be URL-safe Base64, and its decoded bytes, not its characters, form the
        // HMAC key.
        val secretKeySpec = SecretKeySpec(Base64.decode(key, Base64.URL_SAFE), hmacSha256)
        mac.init(secretKeySpec)
        val signature=mac.doFinal(data.toByteArray())

        val signature64=Base64.encodeToString(signature, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return signature64
    }
}
