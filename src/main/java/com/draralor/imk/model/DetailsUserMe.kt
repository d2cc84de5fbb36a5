package com.draralor.imk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelable user payment-card details parsed by Gson under names matching the property names. As
 * a plain class rather than a data class, it has no generated equals, hashCode, toString or copy.
 */
@Parcelize
class DetailsUserMe(
        @SerializedName("msisdn")
        val msisdn: String,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("isValid")
        val isValid: Boolean,
        @SerializedName("cardAlias")
        val cardAlias: String,
        @SerializedName("cardType")
        val cardType: Int,
        @SerializedName("cardTypeDescription")
        val cardTypeDescription: String,
        @SerializedName("clientId")
        val clientId: String,
        @SerializedName("token")
        val token: String
        ) : Parcelable{

}
