/*
 * Gson model for an add-favourite reply holding an id and a success flag.
 */
package com.alrarix.models

import com.google.gson.annotations.SerializedName

data class AddFavouriteResponse (
        @SerializedName("id")
        var id : String,
        @SerializedName("success")
        var success : Boolean
)
