/*
 * Passes podcast genre requests between a view and a model. Fetched genres are saved in the model
 * and then shown, and getGenres later shows the saved list without a new request. Position and
 * cache calls go straight to the model.
 */
package com.alrarix.presenter

import com.alrarix.podcast.contract.GenrePodcastMVP
import com.alrarix.podcast.model.GenrePodcast

class GenrePodcastPresenter(
    private val view: GenrePodcastMVP.View,
    private val model: GenrePodcastMVP.Model
) : GenrePodcastMVP.Presenter {

    override fun requestGenresPodcast() {
        model.requestGenresPodcast(
            successCallback = {
                model.saveGenres(it as MutableList<GenrePodcast>)
                view.showGenres(it)
            },
            errorCallback = { view.hideLoader() }
        )
    }

    override fun clearCache() {
        model.clearCache()
    }

    override fun savePositionGenre(position: Int) {
        model.savePositionGenre(position)
    }

    override fun getPositionGenre(): Int? {
        return model.getPositionGenre()
    }

    override fun getGenres() {
        view.showGenres(model.getGenres())
    }

    override fun isPodcastCache(): Boolean {
        return model.isPodcastCache()
    }
}
