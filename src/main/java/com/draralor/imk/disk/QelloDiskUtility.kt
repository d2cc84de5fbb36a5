package com.draralor.imk.disk

import android.content.Context

object QelloDiskUtility : AbstractsDisk() {

    override fun getPreferencesName(context: Context): String {
        // Single shared store whose preferences file name is a fixed literal.
        return "quello"

    }

}
