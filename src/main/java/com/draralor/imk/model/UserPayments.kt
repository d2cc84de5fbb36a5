/*
 * One payment record of the account payload, read by Gson through the SerializedName keys and
 * Parcelable; details may be null.
 */
package com.draralor.imk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserPayments(
    @SerializedName("id")
    val id: Int,
    @SerializedName("idPaymentType")
    val idPaymentType: Int,
    @SerializedName("typeAlias")
    val typeAlias: String,
    @SerializedName("details")
    val details: DetailsUserMe?

):Parcelable {
}
