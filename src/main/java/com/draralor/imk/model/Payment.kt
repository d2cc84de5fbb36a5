/*
 * Parcelable Gson model linking a payment id to a provision id and a payment type id, all
 * integers.
 */
package com.draralor.imk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Payment(
        @SerializedName("id")
        val id: Int,
        @SerializedName("idProvision")
        val idProvision: Int,
        @SerializedName("idPaymentType")
        val idPaymentType: Int) :Parcelable
