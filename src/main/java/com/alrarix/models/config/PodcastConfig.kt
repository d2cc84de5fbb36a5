/*
 * Holds podcast settings that Gson reads, each with a default, and checks whether podcasts are
 * available by testing minVersion against a fixed range.
 */
package com.alrarix.models.config

import com.google.gson.annotations.SerializedName

data class PodcastConfig(
    @SerializedName("min_version") val minVersion: Int = 1,
    @SerializedName("groupsOrder") val groupsOrder: List<String> = arrayListOf(),
    @SerializedName("mainPodcastId") val mainPodcastId: String = "0",
    @SerializedName("partnerToken") val partnerToken: String = "PARTNER_TOKEN_PLACEHOLDER",
    @SerializedName("topPodcastId") val topPodcastId: String = "0",
    @SerializedName("percentageToRestartProgress") val percentageToRestartProgress: Int = 5,
    @SerializedName("podcastDetailCache") val podcastDetailCache: Int = 300000
) {

    // Available when the minimum version is set and not above the app's version code
    fun isAvailable(): Boolean {
        // Both ends are included: 1 and 1432 return true, while 1433, 0 and negative values return
        // false.
        return minVersion in 1..1432
    }
}
