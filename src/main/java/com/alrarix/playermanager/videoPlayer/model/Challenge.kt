/*
 * Holds a nullable token and a required integer material id read from JSON, parcelable for passing
 * between Android components.
 */
package com.alrarix.playermanager.videoPlayer.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Challenge(
    @SerializedName("token")
    var token: String?,
    @SerializedName("material_id")
    var materialId: Int
) : Parcelable {
}
