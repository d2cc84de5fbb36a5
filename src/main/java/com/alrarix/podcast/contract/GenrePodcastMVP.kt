/*
 * Defines the roles of a genre list screen. The model fetches genres asynchronously through a
 * success and an error callback. It keeps the genres and a selected position in a cache that the
 * presenter can query or clear. The view shows the list and hides its loader.
 */
package com.alrarix.podcast.contract

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.interfaces.mvp.BaseMVP
import com.alrarix.podcast.model.GenrePodcast

interface GenrePodcastMVP {

    interface View {
        fun showGenres(podcasts: List<GenrePodcast>?)

        fun hideLoader()
    }

    interface Presenter {
        fun requestGenresPodcast()

        fun getGenres()

        fun isPodcastCache(): Boolean

        fun clearCache()

        fun savePositionGenre(position: Int)

        fun getPositionGenre(): Int?
    }

    interface Model : BaseMVP.Model {
        fun requestGenresPodcast(
            successCallback: GenericCallback<List<GenrePodcast>>,
            errorCallback: ErrorCallback
        )

        /**
         * Returns null when no genres are cached. In GenrePodcastModel, calling it also creates an
         * empty cache, so isPodcastCache returns true afterwards.
         */
        fun getGenres(): List<GenrePodcast>?

        fun saveGenres(genres: List<GenrePodcast>)

        fun isPodcastCache(): Boolean

        fun clearCache()

        fun savePositionGenre(position: Int)

        fun getPositionGenre(): Int?
    }

    interface GenreListener {
        fun onGenreSelected(
            genres: List<GenrePodcast>,
            currentGenre: GenrePodcast,
            position: Int
        )
    }
}
