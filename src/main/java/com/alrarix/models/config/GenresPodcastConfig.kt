/*
 * Holds podcast genre version numbers, both defaulting to -1, and a carousel config string; only
 * current_version can be reassigned.
 */
package com.alrarix.models.config

data class GenresPodcastConfig(
    val min_version: Int = -1,
    var current_version: Int = -1,
    val carrousels_config: String = "",

)
