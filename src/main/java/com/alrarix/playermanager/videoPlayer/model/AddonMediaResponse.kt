/*
 * Holds one stream response parsed from JSON: a stream identifier with its media and language
 * objects.
 */
package com.alrarix.playermanager.videoPlayer.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Built with no arguments, media and language start as empty objects rather than null.
 */
@Parcelize
data class AddonMediaResponse(
    @SerializedName("stream_uuid")
    var UUID: String? = null,
    @SerializedName("media")
    var media: AddonMedia? = AddonMedia(),
    @SerializedName("language")
    var language: AddonLanguage? = AddonLanguage()
) : Parcelable {
}
