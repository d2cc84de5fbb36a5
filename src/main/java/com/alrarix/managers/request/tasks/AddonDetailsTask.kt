/*
 * Sends a GET for one group's data to the addon middleware with device OS, device id and group id,
 * and maps the group's "common" object to the details model.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.managers.ApaManager
import com.alrarix.playermanager.videoPlayer.model.AddonDetailsVO
import com.draralor.imk.gson.GsonSingleton
import com.draralor.imk.utils.Encrypt
import org.json.JSONObject

/**
 * Fetches the details of one addon content group from the addon middleware.
 */
class AddonDetailsTask(context: Context?, private val groupId: String) : MfwkRequestTask<AddonDetailsVO>(context) {

    override fun getMethod(): Int {
        // Volley's Request.Method.GET is 0.
        return 0
    }

    override fun getParams(): MutableMap<String, String> {
        val params = super.getParams()
        params[DEVICE_SO] = "ANDROID"
        // An empty string is sent when there is no device id.
        params[DEVICE_ID_PARAM] = Encrypt.getCMDeviceId(mContext) ?: ""
        // Null while the base class builds the first url, before the constructor stored it.
        @Suppress("SENSELESS_COMPARISON")
        if (groupId != null) params[GROUP_ID] = groupId
        return params
    }

    override fun getApiEndpoint(): String {
        return API_ENDPOINT
    }

    override fun getUrl(): String {
        // With no configured host the url is just "/services/content/data". The base url field is
        // updated each time before the query string is added.
        url = (ApaManager.getInstance().metadata.endpointsConfig?.addonsCVEndpoint ?: "") + apiEndpoint
        return buildUrlWithParams(url, getParams())
    }

    /**
     * The body is {"response": {"group": {"common": {...}}}}.
     */
    @Throws(Exception::class)
    override fun processResponse(response: String): AddonDetailsVO {
        // A missing level at any step throws, so the request fails instead of returning partial
        // details.
        val common = JSONObject(response).getJSONObject("response").getJSONObject("group").getJSONObject("common")
        return GsonSingleton.getInstanceGson().fromJson(common.toString(), AddonDetailsVO::class.java)
    }

    companion object {
        private const val API_ENDPOINT = "/services/content/data"
        private const val DEVICE_SO = "device_so"
        private const val GROUP_ID = "group_id"
    }
}
