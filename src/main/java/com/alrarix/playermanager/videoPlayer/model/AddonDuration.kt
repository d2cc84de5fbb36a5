/*
 * Gson-mapped duration as a text form plus a seconds count, each null when missing, and parcelable
 * for Android bundles.
 */
package com.alrarix.playermanager.videoPlayer.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddonDuration(
    @SerializedName("string")
    var string: String? = null,
    @SerializedName("seconds")
    var seconds: Int? = null,
) : Parcelable
