package com.fenrofen.domain.usecase.common.common

import com.alrarix.utils.MemCacheHelper
import javax.inject.Inject

/**
 * Flags the app keeps in memory for this session (for example the pop-ups pending after login).
 */
class MemCacheUseCase @Inject constructor() {

    fun getString(key: String): String? = MemCacheHelper.getMemCache(key)

    fun getInt(key: String, default: Int): Int = MemCacheHelper.getMemCache(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean = MemCacheHelper.getMemCache(key, default)

    fun put(key: String, value: String) {
        MemCacheHelper.addMemCache(key, value)
    }

    fun remove(key: String) {
        MemCacheHelper.deleteFromCache(key)
    }
}
