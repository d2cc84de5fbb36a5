/*
 * Pairs a Podcast with an Episode in one mutable data holder.
 */
package com.alrarix.models.util

import com.alrarix.models.Episode
import com.alrarix.models.Podcast

data class EpisodeDownload(
        var podcast: Podcast,
        var episode: Episode
)
