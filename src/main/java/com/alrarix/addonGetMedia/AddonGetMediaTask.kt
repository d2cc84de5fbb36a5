/*
 * Builds one request for addon playback media and parses its result. At construction the task
 * reads the device's Widevine version to choose the v2 or the original getmedia path. getUrl joins
 * the configured addon endpoint, that path and a URL-encoded query built from getParams. getBody
 * sends the payway token as a single multipart form field whose boundary matches the content type
 * returned by getBodyContent. processResponse unwraps the JSON "response" object and maps it with
 * Gson to AddonMediaResponse.
 */
package com.alrarix.addonGetMedia

import android.content.Context
import android.os.Build
import com.alrarix.common.utils.GeneralLog
import com.alrarix.managers.ApaManager
import com.alrarix.managers.request.tasks.AbstractRequestTask
import com.alrarix.playermanager.utils.ConfigPlayer
import com.alrarix.playermanager.utils.WidevineUtils
import com.alrarix.playermanager.videoPlayer.model.AddonMediaResponse
import com.newrelic.agent.android.instrumentation.Instrumented
import com.draralor.imk.application.MyApplication
import com.draralor.imk.gson.GsonSingleton
import com.draralor.imk.model.Store
import com.draralor.imk.utils.Encrypt
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

@Instrumented
class AddonGetMediaTask(
    context: Context,
    private val paywayToken: String,
    private val idContent: String,
    private val encoder: String,
    private val isPreview: Int = 0,
    private val configPlayer: ConfigPlayer
) : AbstractRequestTask<AddonMediaResponse?>(context) {

    /**
     * Evaluated once in the initializer, after configPlayer is set, so the endpoint choice stays
     * fixed for the life of this task.
     */
    private val useApiV2: Boolean = getUseApiV2()

    companion object {
        private const val AUTHPN_PARAM = "authpn"
        private const val AUTHPT_PARAM = "authpt"
        private const val FORMAT_PARAM = "format"
        private const val API_VERSION_PARAM = "api_version"
        private const val REGION_PARAM = "region"
        private const val DEVICE_MODEL_PARAM = "device_model"
        private const val DEVICE_TYPE_PARAM = "device_type"
        private const val DEVICE_MANUFACTURER_PARAM = "device_manufacturer"
        private const val DEVICE_CATEGORY_PARAM = "device_category"
        private const val DEVICE_SO_PARAM = "device_so"
        private const val STREAM_TYPE_PARAM = "stream_type"
        private const val PREVIEW_PARAM = "preview"
        private const val GROUP_ID_PARAM = "group_id"
        private const val HKS_PARAM = "HKS"

        private const val apiEndpoint = "/services/player/getmedia"
        private const val apiEndpointV2 = "/v2/services/player/getmedia"

        private const val BOUNDARY = "AS24adije32MDJHEM9oMaGnKUXtfHq"
        private const val MULTIPART_FORMDATA = "multipart/form-data;boundary=$BOUNDARY"
    }

    /**
     * Walks getParams in insertion order. It drops empty values and the text "null" in any letter
     * case, and URL-encodes the rest. setLength then removes the trailing '&', leaving for example
     * "format=json&preview=0". Entries that always have a value, such as format, keep the buffer
     * from being empty at that step.
     */
    private fun getStringParams(): String {
        val strBuffer = StringBuilder()
        for ((key, s) in getParams()) {
            try {
                if (!(s.isEmpty() || s.equals("null", ignoreCase = true))) {
                    val value: String = URLEncoder.encode(s, "UTF-8")
                    strBuffer.append(key)
                    strBuffer.append('=')
                    strBuffer.append(value)
                    strBuffer.append('&')
                }
            } catch (e: UnsupportedEncodingException) {
                GeneralLog.e(e)
            }
        }
        strBuffer.setLength(strBuffer.length - 1)
        return strBuffer.toString()
    }

    override fun getBodyContent(): String {
        return MULTIPART_FORMDATA
    }

    // Uses the v2 endpoint when the device's Widevine major version reaches the configured one
    private fun getUseApiV2(): Boolean  {
        val widevineVersion = WidevineUtils.getMediaDrmInfo()["version"]
        if(widevineVersion == null) {
            return false
        }else{
            // Only the major part counts. For example, "16.1.0" gives 16, which must be at least
            // configPlayer.widevineVersion.
            val split = widevineVersion.split(".")
            if(split.isNotEmpty()) {
                try {
                    // A leading part that is not a number throws, and the method falls through to
                    // false.
                    if (split[0].toInt() >= configPlayer.widevineVersion)
                        return true
                } catch (_: Exception) {
                }
            }
            return false
        }
    }

   override fun processResponse(response: String?): AddonMediaResponse {
        // Throws JSONException when the body is not JSON or has no "response" object.
        val response = JSONObject(response).getJSONObject("response")
        return GsonSingleton.getInstanceGson()
            .fromJson(response.toString(), AddonMediaResponse::class.java)
    }

    override fun getMethod(): Int {
        return 1
    }

    override fun getUrl(): String {
        // Stores the base address, without the query, in the inherited url field before returning
        // the full URL.
        url = ApaManager.getInstance().metadata.endpointsConfig.addonsCVEndpoint +
                if(useApiV2) apiEndpointV2 else apiEndpoint
        return "$url?${getStringParams()}"
    }

    override fun getBody(): ByteArray {
        val params = HashMap<String, String?>()
        try {
                params["payway_token"] = paywayToken
        } catch (e: JSONException) {
            GeneralLog.e(e)
        }
        // Each field becomes one part. A part opens with --BOUNDARY, then gives its
        // Content-Disposition name and its value. The body ends with the closing --BOUNDARY--
        // line. Multipart form data requires the CRLF separators.
        val body = params.map { entry ->
            "--$BOUNDARY\r\nContent-Disposition: form-data; name=\"${entry.key}\"\r\n\r\n${entry.value}\r\n"
        }.joinToString("") + "--$BOUNDARY--\r\n"
        return body.toByteArray()
    }

    fun getParams(): Map<String, String> {
        // LinkedHashMap keeps insertion order, and that order becomes the query order.
        val params: MutableMap<String, String> = LinkedHashMap()
        params[AUTHPN_PARAM] = "YOUR_AUTHPN"
        params[AUTHPT_PARAM] = "YOUR_AUTHPT"
        params[FORMAT_PARAM] = "json"
        params[API_VERSION_PARAM] = "v5.93"
        params[REGION_PARAM] = Store.getCountryNameDLA(Store.getCountryCode(mContext))
        params[DEVICE_MODEL_PARAM] = "android"
        params[DEVICE_TYPE_PARAM] = "music"
        params[DEVICE_MANUFACTURER_PARAM] = Build.MANUFACTURER
        val category = if (MyApplication.isTablet()) "tablet" else "mobile"
        params[DEVICE_CATEGORY_PARAM] = category
        // A missing device id becomes an empty value, which getStringParams leaves out of the
        // query.
        params["device_id"] = Encrypt.getCMDeviceId(mContext) ?: ""
        params[DEVICE_SO_PARAM] = "android"
        params[STREAM_TYPE_PARAM] = encoder
        // Sent as its integer text, 0 unless the caller passes another value.
        params[PREVIEW_PARAM] = isPreview.toString()
        params[GROUP_ID_PARAM] = idContent
        params[HKS_PARAM] = "YOUR_HKS"
        return params.toMap()
    }
}
