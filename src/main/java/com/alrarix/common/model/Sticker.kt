/*
 * Mutable holder for two color strings and a Uri, all empty by default.
 */
package com.alrarix.common.model

import android.net.Uri

data class Sticker(
    var colorTop: String = "",
    var colorBottom: String = "",
    var uri: Uri = Uri.EMPTY
)
