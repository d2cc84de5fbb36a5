/*
 * Podcast data model read from JSON whose keys are capitalized names through SerializedName,
 * passed between Android components as a Parcelable generated by Parcelize, and written back to
 * JSON with Gson. The category, episodes and position properties have no SerializedName, so Gson
 * uses their Kotlin property names as keys.
 */
package com.alrarix.models

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.android.parcel.Parcelize

@Instrumented
@Parcelize
data class Podcast(
        @SerializedName("ShowId")
        var showId: String,
        @SerializedName("Description")
        var description: String = "",
        @SerializedName("Title")
        var title: String = "",
        @SerializedName("ImageUrl")
        var imageUrl: String = "",
        @SerializedName("FeederUrl")
        var feedUrl: String = "",
        @SerializedName("ShowGenre")
        var showGenre: String = "",
        var category: String? = "",
        @SerializedName("Subtitle")
        var subtitle: String = "",
        @SerializedName("Author")
        var author: String = "",
        @SerializedName("Language")
        var language: String = "",
        @SerializedName("CountryCode")
        var countryCode: String = "",
        var episodes: MutableList<Episode>? = ArrayList(),
        var position: Int = 0

) : Parcelable {
    /**
     * ID is the simple class name, "Podcast". JvmStatic exposes it to Java callers as a static
     * getter.
     */
    companion object {
        @JvmStatic
        val ID: String = Podcast::class.java.simpleName
    }

    /**
     * Builds a podcast from only its show id, with description set to "" and every other property
     * left at its default.
     */
    constructor(id: String) : this(id, "")

    /**
     * Creates a new Gson on each call. The output uses the SerializedName keys, so showId is
     * written as "ShowId".
     */
    fun toJson(): String? = Gson().toJson(this)
}
