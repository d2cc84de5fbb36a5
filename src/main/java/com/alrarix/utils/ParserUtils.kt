/*
 * Turns a string into an Int, giving 0 for null or non-numeric input.
 */
package com.alrarix.utils

import kotlin.jvm.JvmStatic

object ParserUtils {
    @JvmStatic
    fun getInt(value: String?): Int {
        var `val` = 0
        try {
            `val` = value!!.toInt()
        } catch (e: Exception) {
        }
        return `val`
    }
}
