package com.draralor.imk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One subscription of the gateway's /v1/users/me: its product, how it is paid, its pin code,
 * last transaction and family group, and its cancellation state.
 */
@Parcelize
data class Subscriptions(
    @SerializedName("id")
    val id: Int,
    @SerializedName("preview")
    val preview: Boolean,
    @SerializedName("dtExpiration")
    val dtExpiration: String?,
    @SerializedName("hasPincode")
    val hasPincode: Boolean,
    @SerializedName("cancelable")
    val cancelable: Boolean?,
    @SerializedName("cancelScheduled")
    val cancelScheduled: Boolean?,
    @SerializedName("familyPlanBlocked")
    val isFamilyPlanBlocked: Boolean,
    @SerializedName("product")
    val product: Product?,
    @SerializedName("payment")
    val payment: Payment?,
    @SerializedName("pincode")
    val pincode: Pincode?,
    @SerializedName("transaction")
    val transaction: Transaction?,
    @SerializedName("group")
    val group: Group?
) : Parcelable {

    @Parcelize
    data class Transaction(
        @SerializedName("idLastTransaction")
        val idLastTransaction: Int
    ) : Parcelable
}
