package com.alrarix.models

import com.google.gson.annotations.SerializedName

/**
 * A group of podcasts of the podcast directory (SearchGroupPodcast); GroupPodcastsTask fills
 * podcasts from the group's "Podcasts" entry.
 */
data class GroupPodCast(
    @SerializedName("IdGroup")
    val idGroup: String,
    var podcasts: List<Podcast>
)
