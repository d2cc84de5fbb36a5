/*
 * Holds a product record that Gson fills from JSON and Parcelize makes Parcelable.
 */
package com.draralor.imk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The price is a bare Int and currencySymbol a separate string, and nothing here joins them for
 * display.
 */
@Parcelize
data class Product(

    @SerializedName("id")
    val id: Int,

    @SerializedName("typeDescription")
    val typeDescription: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("type")
    val type: Int,

    @SerializedName("modality")
    val modality: String,

    @SerializedName("price")
    val price: Int,

    @SerializedName("currencySymbol")
    val currencySymbol: String,
) : Parcelable
