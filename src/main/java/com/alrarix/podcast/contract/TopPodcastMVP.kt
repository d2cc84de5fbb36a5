/*
 * Defines the roles of a top podcast screen. The model fetches podcast groups asynchronously and
 * caches a podcast list and a selected position. The presenter reads that cache, and the view
 * shows the list and the saved position and hides its loader. Unlike the other contracts, its View
 * and Model do not extend BaseMVP.
 */
package com.alrarix.podcast.contract

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.GroupPodCast
import com.alrarix.models.Podcast

interface TopPodcastMVP {

    interface View {
        fun showTopPodcasts(podcasts: List<Podcast>?)

        fun showPositionPodcast(position: Int?)

        fun hideLoader()
    }

    interface Presenter {
        fun requestGroupPodcasts()

        fun getPodcasts()

        fun isPodcastCache(): Boolean

        fun clearCache()

        fun savePositionPodcast(position: Int)

        fun getPositionPodcast(): Int?
    }

    interface Model {
        /**
         * Results arrive as GroupPodCast groups, whereas saveTopPodcasts and the view take plain
         * Podcast lists.
         */
        fun requestGroupPodcasts(
            successCallback: GenericCallback<List<GroupPodCast>>,
            errorCallback: ErrorCallback
        )

        fun getTopPodcasts(): List<Podcast>?

        fun saveTopPodcasts(podcasts: List<Podcast>)

        fun isPodcastCache(): Boolean

        fun clearCache()

        fun savePositionPodcast(position: Int)

        fun getPositionPodcast(): Int?
    }

    interface TopPodcastListener {
        fun onPodcastSelected(
            topPodcast: Podcast,
            position: Int
        )
    }
}
