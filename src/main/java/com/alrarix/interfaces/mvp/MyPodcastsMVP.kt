/*
 * Contracts for a list of downloaded podcasts. The model returns them through a callback, and the
 * view shows them, handles loading and refresh indicators and shows an empty-results message. The
 * presenter reacts to creation, swipe refresh and clicks.
 */
package com.alrarix.interfaces.mvp

import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.Podcast

interface MyPodcastsMVP {
    interface View : BaseMVP.View {
        fun showPodcasts(podcasts: List<Podcast>)
        fun showPodcastDetail(podcast: Podcast)
        fun hideInternalLoading()
        fun showInternalLoading()
        fun setRefreshing(state : Boolean)
        fun setEmptyResultsVisible(show: Boolean)
        fun setEmptyResultsText(textEmpty: String)
    }

    interface Presenter {
        fun onViewCreated()
        fun onSwipeRefresh()
        fun onPodcastClick(podcast: Podcast, podcasts: List<Podcast>, position: Int)
    }

    interface Model : BaseMVP.Model {
        fun getDownloadedPodcasts(callback: GenericCallback<List<Podcast>>)
        fun clearCache()
    }
}
