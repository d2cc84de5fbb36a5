/*
 * Defines the view, presenter and model roles of an episode detail screen. The presenter gets the
 * episode when the view is created and fills the view's setters. It passes play requests on to the
 * model.
 */
package com.alrarix.podcast.contract

import com.alrarix.interfaces.mvp.BaseMVP
import com.alrarix.models.Episode
import com.alrarix.models.Podcast

interface EpisodeDetailMVP {
    interface View : BaseMVP.View {
        fun setImage(imageUrl: String)

        fun setTitlePodcast(podcast: String)

        fun setTitleEpisode(episode: String)

        fun setDescription(description: String)

        fun setDuration(
            pubDate: String,
            duration: String,
            durationHour: String
        )

        fun toFinish()
    }

    interface Presenter {
        fun onViewCreated(episode: Episode)

        fun playPodcast(
            podcast: Podcast,
            position: Int,
            episodes: MutableList<Episode>
        )

        fun onDestroy()
    }

    interface Model : BaseMVP.Model {
        /**
         * EpisodeModel puts the given episodes into the podcast's own episode list and stores
         * indexPosition on the podcast before it starts playback.
         */
        fun playPodcast(
            podcast: Podcast,
            indexPosition: Int,
            episodes: List<Episode>
        )

        fun onDestroy()
    }
}
