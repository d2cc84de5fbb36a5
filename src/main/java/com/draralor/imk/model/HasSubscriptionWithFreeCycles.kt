/*
 * Parcelable Gson model of free-cycle subscription state: an active flag, a promotion id and
 * whether that promotion was notified.
 */
package com.draralor.imk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class HasSubscriptionWithFreeCycles(
        @SerializedName("active")
        val active: Boolean,
        @SerializedName("idPromotion")
        val idPromotion: Int,
        @SerializedName("notifiedPromotion")
        val notifiedPromotion: Boolean): Parcelable
