/*
 * Starts playback from a chosen episode: it loads the episode list and the start index into the
 * podcast, then hands the podcast to the shared player manager.
 */
package com.alrarix.podcast.model

import android.content.Context
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.models.Episode
import com.alrarix.models.Podcast
import com.alrarix.mvp.models.BaseModel
import com.alrarix.podcast.contract.EpisodeDetailMVP

class EpisodeModel(context: Context?) : BaseModel(context), EpisodeDetailMVP.Model {
    override fun playPodcast(
        podcast: Podcast,
        indexPosition: Int,
        episodes: List<Episode>
    ) {
        // If podcast.episodes is null, both safe calls are skipped and only the position changes.
        podcast.episodes?.clear()
        podcast.episodes?.addAll(episodes)
        podcast.position = indexPosition

        PlayerMusicManager.getInstance().playPodcast(podcast)
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }
}
