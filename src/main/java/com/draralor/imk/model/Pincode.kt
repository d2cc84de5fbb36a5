/*
 * Holds a pincode record that Gson fills from JSON keys and Parcelize makes Parcelable for passing
 * in Bundles.
 */
package com.draralor.imk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Pincode(

    @SerializedName("name")
    val name: String,

    @SerializedName("leftTime")
    val leftTime: Int,

    @SerializedName("finalDateSubscription")
    val finalDateSubscription: String
) : Parcelable
