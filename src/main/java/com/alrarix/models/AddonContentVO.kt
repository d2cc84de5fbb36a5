/*
 * A value object that holds only a url and a list of groups, while every cover and share accessor
 * it overrides returns null or false. It is saved and restored as JSON through Gson, wrapped by
 * GsonInstrumentation, and setId writes into url.
 */
package com.alrarix.models

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class AddonContentVO : AbstractAddonContent() {
    var url: String? = ""
    private var groups: List<AddonContentGroupVO>? = null
    override fun getCoverPhoto(): String? {
        return null
    }

    override fun getCovers(): List<String>? {
        return null
    }

    override fun haveMultipleCovers(): Boolean {
        return false
    }

    override fun getGroups(): List<AddonContentGroupVO> {
        // Requires a non-null list from setGroups or from parsed JSON; otherwise the !! throws
        // NullPointerException.
        return groups!!
    }

    fun setGroups(groups: List<AddonContentGroupVO>?) {
        this.groups = groups
    }

    override fun getShareId(): String? {
        return null
    }

    override fun getShareTitle(): String? {
        return null
    }

    override fun getShareSubtitle(): String? {
        return null
    }

    override fun getShareType(): String? {
        return null
    }

    override fun getShareAnalytic(): String? {
        return null
    }

    // The id is stored in the url field
    fun setId(id: String?) {
        url = id
    }

    fun toJson(): String {
        // A new Gson is built on each call, and it serializes the private groups field too, since
        // Gson reads fields directly.
        return GsonInstrumentation.toJson(Gson(), this)
    }

    companion object {
        fun fromJson(json: String?): AddonContentVO {
            return GsonInstrumentation.fromJson(Gson(), json, AddonContentVO::class.java)
        }
    }
}
