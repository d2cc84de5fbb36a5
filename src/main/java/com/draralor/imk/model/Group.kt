/*
 * Parcelable Gson model pairing a group id with an isManager flag.
 */
package com.draralor.imk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Group(
        @SerializedName("id")
        val id: String,
        @SerializedName("isManager")
        val isManager: Boolean): Parcelable{
}
