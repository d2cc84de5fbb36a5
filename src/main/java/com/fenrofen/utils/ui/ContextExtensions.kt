package com.fenrofen.utils.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The activity behind a context. Compose inside a Hilt fragment gets a wrapped context, so the
 * wrappers are unwrapped until the activity is found; null when there is none.
 */
fun Context.findActivity(): Activity? {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
