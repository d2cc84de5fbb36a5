/*
 * Defines the roles of a screen that lists podcasts for one genre. The presenter offers language
 * and sort options, runs a first search by language, sort and genre, and then runs page requests,
 * switching the view's separate center and bottom loaders. Results come back through
 * OnPodcastCallback. The model can store and return a PodcastByGenre snapshot, which the view
 * restores through showDataCache. Listener reports a tapped podcast together with its position.
 */
package com.alrarix.podcast.contract

import android.content.Context
import com.alrarix.interfaces.mvp.BaseMVP
import com.alrarix.models.Podcast
import com.alrarix.models.PodcastByGenre
import com.alrarix.repository.interfaces.OnPodcastCallback

interface PodcastByGenreMVP {

    interface View : BaseMVP.View {
        fun showOptionLanguage(languageList: MutableList<String>)

        fun showOptionOrder(orderList: List<String>)

        fun showItems(data: List<Podcast>)

        fun showBottomLoading()

        fun hideBottomLoading()

        fun showCenterLoading()

        fun hideCenterLoading()

        /**
         * The snapshot parameter is nullable, so the view must cope with the case where no cached
         * data exists.
         */
        fun showDataCache(data: PodcastByGenre?)

        fun resetValues()

        fun resetStatusPagination()
    }

    interface Presenter {
        fun requestLanguagePodcast()

        fun requestOrderPodcast()

        fun getPodcastCache()

        fun findPodcastByDetails(
            context: Context,
            langParam: String,
            sortParam: String,
            genreParam: String,
            maxCount: Int
        )

        /**
         * Takes the same search parameters as findPodcastByDetails plus pageParam.
         * cancelRequestPagination is the matching call that stops such a page request.
         */
        fun findPodcastByPagination(
            context: Context,
            pageParam: Int,
            langParam: String,
            sortParam: String,
            genreParam: String,
            maxCount: Int
        )

        fun cancelRequestPagination()

        fun getDefaultLanguage(): String

        fun isPodcastCache(): Boolean

        fun clearCache()

        fun saveCache(data: PodcastByGenre)

        /**
         * The result is nullable, so callers must handle the case where the key yields no ad unit
         * id.
         */
        fun getAdUnitId(key: String, ctx: Context): String?

        fun sendEvent(
            key_eventCategory: String,
            key_eventAction: String,
            key_label: String
        )
    }

    interface Model : BaseMVP.Model {
        /**
         * pageParam and maxCountParam default to 0 and 50. They come before sortParam, so only
         * callers that use named arguments can leave them out; positional callers must pass both.
         */
        fun findPodcastByDetails(
            context: Context,
            langParam: String,
            pageParam: Int = 0,
            maxCountParam: Int = 50,
            sortParam: String,
            genreParam: String,
            callback: OnPodcastCallback<List<Podcast>>
        )

        fun findPodcastByPagination(
            context: Context,
            langParam: String,
            pageParam: Int = 0,
            maxCountParam: Int = 50,
            sortParam: String,
            genreParam: String,
            callback: OnPodcastCallback<List<Podcast>>
        )

        fun cancelRequestPagination()

        fun isPodcastCache(): Boolean

        fun clearCache()

        fun saveCache(data: PodcastByGenre)

        fun getPodcastCache(): PodcastByGenre?

        fun getAdUnitId(key: String, ctx: Context): String?
    }

    interface Listener {
        fun onPodcastSelected(
            podcast: Podcast,
            position: Int
        )
    }
}
