/*
 * Callbacks an episode list sends its host: selection, play, download taps and current seek
 * progress.
 */
package com.alrarix.podcast.view

import com.alrarix.models.Episode

interface PodcastEpisodesListener {
    fun onEpisodeSelected(position: Int, episode: Episode)
    fun onPlayEpisode(position: Int)
    fun onDownloadIconClick(episode: Episode, episodes: List<Episode>, position: Int, state: Int)
    fun getSeekProgress(): Long?
}
