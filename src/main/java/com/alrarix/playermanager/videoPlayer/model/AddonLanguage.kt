/*
 * Gson-mapped wrapper for an options list, which starts empty rather than null when the JSON omits
 * it.
 */
package com.alrarix.playermanager.videoPlayer.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddonLanguage(
    @SerializedName("options")
    var options: ArrayList<AddonOption> = arrayListOf(),
) : Parcelable
