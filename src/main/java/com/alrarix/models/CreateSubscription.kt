/*
 * Gson fills each field from the same-named JSON key, as given by @SerializedName.
 */
package com.alrarix.models

import com.google.gson.annotations.SerializedName

/**
 * idSubscription is read as an integer, while idPromotion is a string.
 */
data class CreateSubscription(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("hasPromotion")
    val hasPromotion: Boolean,
    @SerializedName("hasProvision")
    val hasProvision: Boolean,
    @SerializedName("idSubscription")
    val idSubscription: Int,
    @SerializedName("idPromotion")
    val idPromotion: String
)
