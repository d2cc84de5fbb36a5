/*
 * Declares the contracts of a podcast screen that can be rebuilt from cached data. The model loads
 * groups in a given order and stores the main list, the groups, the main index and the scroll
 * position. The presenter exposes the same saved values to the view.
 */
package com.alrarix.interfaces.mvp

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.models.GroupPodCast
import com.alrarix.models.Podcast
import com.alrarix.models.ScrollPosition

class PodcastMVP {
    interface View : BaseMVP.View {
        fun setMainPodcast(mainPodcast: List<Podcast>)
        fun setPodcastGroup(groupPodCasts: List<GroupPodCast>?)
        fun setPodcastButtons(textTopPodCast: String, textGenrePodCast: String)
        fun openTopPodcast()
        fun openTopPodcastDetail(podcast: Podcast)
        fun openGenrePodcast()
    }

    interface Presenter {

        /**
         * These mirror the model's cached positionMain, positionScroll and isPodcastCache
         * properties.
         */
        val positionMain: Int?

        val positionScroll: ScrollPosition?

        val isPodcastCache: Boolean

        fun onViewCreated()

        fun onViewCreatedCache()

        fun onTopPodcastBtnClick(view: android.view.View?)

        fun onGenrePodcastBtnClick(view: android.view.View?)

        fun onPodcastClick(podcast: Podcast?, podcasts: List<Podcast>?, position: Int, nameCarousel: String?)

        /**
         * Overload without list, position or carousel name; the other overload takes each of these
         * as nullable.
         */
        fun onPodcastClick(podcast: Podcast)

        fun onResume()

        fun savePositionScroll(scrollPosition: ScrollPosition)

        fun savePositionMain(index: Int)

        fun clearCache()
    }

    interface Model : BaseMVP.Model {

        val mainPodcastId: String

        val groupsOrder: List<String>

        /**
         * Success arrives as a Kotlin lambda and errors through ErrorCallback; the order list has
         * the same type as groupsOrder.
         */
        fun getPodcast(StringOrder: List<String>, successCallback: (List<GroupPodCast>) -> Unit, errorCallback: ErrorCallback)

        val groupPodcastsCache: List<GroupPodCast>?

        val podcastPrincipalCache: List<Podcast>?

        val positionMain: Int?

        val isPodcastCache: Boolean

        val positionScroll: ScrollPosition?

        fun savePositionScroll(scrollPosition: ScrollPosition)

        fun savePodcastPrincipal(podcasts: List<Podcast>)

        fun saveGroupPodcasts(groupsPodcasts: List<GroupPodCast>)

        fun savePositionMain(index: Int)

        fun clearCache()
    }
}
