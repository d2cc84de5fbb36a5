/*
 * Describes one selectable playback option parsed by Gson, with its group, content and option ids,
 * short and long labels, and a list of encodes.
 */
package com.alrarix.playermanager.videoPlayer.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field but encodes is nullable; encodes starts as an empty list, so a new instance never
 * holds null there.
 */
@Parcelize
data class AddonOption(
    @SerializedName("is_current")
    var isCurrent: Boolean? = null,
    @SerializedName("group_id")
    var groupId: String? = null,
    @SerializedName("content_id")
    var contentId: String? = null,
    @SerializedName("option_id")
    var optionId: String? = null,
    @SerializedName("label_short")
    var labelShort: String? = null,
    @SerializedName("label_large")
    var labelLarge: String? = null,
    @SerializedName("encodes")
    var encodes: ArrayList<String> = ArrayList()
): Parcelable {
}
