/*
 * Keeps a process-wide map from string ids to string values. Typed overloads store Int and Boolean
 * values as text and parse them back, using a fallback the caller supplies. Every read, write and
 * delete logs the id and its value.
 */
package com.alrarix.utils

import com.alrarix.common.utils.GeneralLog
import java.util.HashMap
import kotlin.jvm.JvmStatic

object MemCacheHelper {
    var ourInstance: MemCacheHelper? = null
    val TAG = MemCacheHelper::class.java.simpleName
    @JvmStatic
    @get:JvmName("instance")
    val instance: MemCacheHelper?
        get() {
            // ourInstance is set to the object itself on first access, so instance never returns
            // null.
            if (ourInstance == null) {
                ourInstance = this
            }
            return ourInstance
        }

    /** The same object as [instance], for the callers that ask for it as a call. */
    @JvmStatic
    fun getInstance(): MemCacheHelper? = instance

    var map: HashMap<String, String> = HashMap()
    fun addMemCache(id: String, data: String) {
        map[id] = data
        GeneralLog.i(TAG, "addMemCache: $id = $data")
    }

    fun deleteFromCache(id: String) {
        GeneralLog.i(
            TAG,
            "deletedeleteFromCacheFromCache: $id = " + map[id]
        )
        // Removing an id that is not present leaves the map unchanged.
        map.remove(id)
    }

    fun getMemCache(id: String): String? {
        GeneralLog.i(TAG, "getMemCache: $id = " + map[id])
        return map[id]
    }

    fun addMemCache(id: String, data: Int) {
        map[id] = data.toString()
        GeneralLog.i(TAG, "addMemCache: $id = $data")
    }

    fun getMemCache(id: String, alt: Boolean): Boolean {
        GeneralLog.i(TAG, "getMemCache: $id = " + map[id])
        // A present key that holds anything other than "true" (in any case) yields false, not alt.
        return if (map.containsKey(id)) {
            java.lang.Boolean.parseBoolean(map[id])
        } else alt
    }

    fun addMemCache(id: String, data: Boolean) {
        map[id] = data.toString()
        GeneralLog.i(TAG, "addMemCache: $id = $data")
    }

    fun getMemCache(id: String, alt: Int): Int {
        var alt = alt
        GeneralLog.i(TAG, "getMemCache:  $id = ${map[id]}")
        // Missing, empty or non-numeric values keep alt; "12" gives 12, and "12a" gives alt.
        if (map.containsKey(id) && map[id] != null && map[id] != "") {
            try {
                alt = map[id]!!.toInt()
            } catch (e: Exception) {
            }
        }
        return alt
    }
}
