/*
 * Shows the top podcasts either from the model's stored list (getPodcasts) or from a fresh group
 * request (requestGroupPodcasts), and passes cache and position calls straight to the model.
 */
package com.alrarix.presenter

import com.alrarix.podcast.contract.TopPodcastMVP

class TopPodcastPresenter(
        private val view: TopPodcastMVP.View,
        private val model: TopPodcastMVP.Model): TopPodcastMVP.Presenter {

    override fun clearCache() {
        model.clearCache()
    }

    override fun getPodcasts() {
        view.showTopPodcasts(model.getTopPodcasts())
    }

    override fun getPositionPodcast(): Int? {
        return model.getPositionPodcast()
    }

    override fun isPodcastCache(): Boolean {
        return model.isPodcastCache()
    }


    override fun savePositionPodcast(position: Int) {
        model.savePositionPodcast(position)
    }

    override fun requestGroupPodcasts() {
        // On success only the first group's podcasts are saved and shown; on error the loader is
        // hidden and nothing else is shown.
        model.requestGroupPodcasts({ result-> model.saveTopPodcasts(result.get(0).podcasts)
                                              view.showTopPodcasts(result.get(0).podcasts)       },
                                   { error-> view.hideLoader() })
    }


}
