package com.alrarix.models

/**
 * Where the user left one podcast episode: one row of the podcast episodes table.
 */
class EpisodeProgress {
    var idPodcast: String? = null
    var idEpisode: String? = null
    var lastPosition: Long = 0
    var originalDuration: Long = 0
    var timestamp: Long = 0
    var finished: Boolean = false
}
