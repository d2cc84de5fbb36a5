/*
 * Fetches Widevine provisioning and license data over HTTP for the player's DRM session.
 * Provisioning posts an empty body to the request's own URL, with the signed request added as a
 * query parameter. Key requests go to the configured server, or to the request's server when none
 * is set. The old DRM posts the challenge as an octet stream with the token as a header. The new
 * one posts a JSON body and returns the Base64 license decoded from the JSON answer.
 */
package com.alrarix.playermanager.videoPlayer.callback

import android.util.Base64
import com.alrarix.common.utils.GeneralLog
import com.alrarix.playermanager.utils.WidevineUtils
import com.alrarix.playermanager.videoPlayer.model.WidevineLicenseResponse
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import org.json.JSONObject
import java.io.IOException
import java.util.UUID

/**
 * License requests of the addon video player. The key request goes to the content's license
 * server with the content's token, the device and the product version; the old DRM answers with
 * the license bytes, the new one with JSON holding the license as Base64.
 */
class WidevineMediaDrmCallback(
    private val token: String?,
    private val serverUrl: String?,
    private val iVersion: String,
    private val isOldDRM: Boolean,
    private val isPlayOffline: Boolean,
    private val deviceId: String
) : MediaDrmCallback {

    /**
     * One factory with default settings serves both the provisioning and the key requests.
     */
    private val dataSourceFactory = DefaultHttpDataSource.Factory()

    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        // The signed request bytes are turned into text with the platform's default charset and
        // added unencoded; no headers are sent.
        val url = request.defaultUrl + "&signedRequest=" + String(request.data)
        return WidevineUtils.executePost(dataSourceFactory, url, ByteArray(0), null)
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        // A null or empty serverUrl falls back to the URL carried by the DRM request.
        val url = if (serverUrl.isNullOrEmpty()) request.licenseServerUrl else serverUrl
        if (isOldDRM) {
            val properties = hashMapOf("Content-Type" to "application/octet-stream")
            // The token header is sent only when a token exists.
            token?.let { properties["token"] = it }
            return WidevineUtils.executePost(dataSourceFactory, url, WidevineUtils.getBody(request.data), properties)
        }

        val body = JSONObject()
        // JSONObject.put with a null value removes the key, so a null token leaves "token" out of
        // the body.
        body.put("token", token)
        body.put("device_id", deviceId)
        body.put("version", iVersion)
        body.put("offline", isPlayOffline)
        // NO_WRAP keeps the Base64 challenge on one line inside the JSON string.
        body.put("challenge", Base64.encodeToString(request.data, Base64.NO_WRAP))
        val response = WidevineUtils.executePost(
            dataSourceFactory,
            url,
            body.toString().toByteArray(Charsets.UTF_8),
            hashMapOf("Content-Type" to "application/json")
        )
        val license = GsonInstrumentation.fromJson(Gson(), String(response, Charsets.UTF_8), WidevineLicenseResponse::class.java)
            ?.getWidevineLicenseResponse?.license
        // A missing nested object and an empty license both end here, so no empty license reaches
        // the DRM session.
        if (license.isNullOrEmpty()) {
            GeneralLog.e(TAG, "License server answered without a license")
            throw IOException("No license in the license server response")
        }
        return Base64.decode(license, Base64.DEFAULT)
    }

    companion object {
        private const val TAG = "WidevineMediaDrmCallback"
    }
}
