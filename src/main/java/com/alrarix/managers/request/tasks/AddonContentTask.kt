package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.managers.ApaManager
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonContentVO
import com.draralor.imk.gson.GsonSingleton
import com.draralor.imk.utils.Encrypt
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Fetches the content groups of an addon carousel, either from the url the CMS gave the component
 * or, by group id, from the addon middleware's content list.
 */
class AddonContentTask private constructor(
    context: Context?,
    private val contentUrl: String?,
    private val groupId: String?
) : MfwkRequestTask<AddonContentVO>(context) {

    constructor(context: Context?, url: String) : this(context, url, null)

    constructor(id: String, context: Context?) : this(context, null, id)

    var onRequestSuccess: (AddonContentVO) -> Unit = {}
        set(value) {
            field = value
            setOnRequestSuccess { value(it) }
        }

    var onRequestFailed: (Throwable) -> Unit = {}
        set(value) {
            field = value
            setOnRequestFailed { value(it) }
        }

    override fun getMethod(): Int {
        return 0
    }

    override fun getParams(): MutableMap<String, String> {
        val params = super.getParams()
        params[DEVICE_SO] = "ANDROID"
        params[DEVICE_ID_PARAM] = Encrypt.getCMDeviceId(mContext) ?: ""
        groupId?.let { params[GROUP_ID] = it }
        return params
    }

    override fun getApiEndpoint(): String {
        return API_ENDPOINT
    }

    override fun getUrl(): String {
        // Until the constructor has stored the url (the base class asks for it while building),
        // the middleware's content list stands in.
        url = contentUrl ?: ((ApaManager.getInstance().metadata.endpointsConfig?.addonsCVEndpoint ?: "") + apiEndpoint)
        return buildUrlWithParams(url, getParams())
    }

    /**
     * The body is {"response": {"groups": [...]}}.
     */
    @Throws(Exception::class)
    override fun processResponse(response: String): AddonContentVO {
        val groupsJson = JSONObject(response).getJSONObject("response").getJSONArray("groups")
        val type = object : TypeToken<List<AddonContentGroupVO>>() {}.type
        val groups: List<AddonContentGroupVO> = GsonSingleton.getInstanceGson().fromJson(groupsJson.toString(), type)
        val content = AddonContentVO()
        content.setId(groupId ?: contentUrl)
        content.setGroups(groups)
        return content
    }

    companion object {
        private const val API_ENDPOINT = "/services/content/list"
        private const val DEVICE_SO = "device_so"
        private const val GROUP_ID = "group_id"
    }
}
