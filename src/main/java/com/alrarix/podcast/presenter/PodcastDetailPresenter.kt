/*
 * Loads and shows a podcast's details and episodes, and routes episode actions to the model.
 * onViewCreated shows a loader and then takes one of two paths. Online, it fetches the podcast,
 * possibly after a payment alert that the user can decline to close the screen. Offline, it reads
 * the stored episodes and switches to the UI thread. Both paths fill the header through fillData
 * and show the episodes either directly or after sorting by a cached sort parameter. Download icon
 * clicks are dispatched by a numeric state, but preview users get a premium alert first.
 */
package com.alrarix.podcast.presenter

import com.alrarix.models.Episode
import com.alrarix.models.Podcast
import com.alrarix.podcast.contract.PodcastDetailMVP
import com.alrarix.repository.interfaces.OnPodcastCallback
import com.alrarix.utils.BackgroundUtil

class PodcastDetailPresenter(
        val view: PodcastDetailMVP.View,
        val model: PodcastDetailMVP.Model) : PodcastDetailMVP.Presenter {

    override fun onViewCreated(podcast : Podcast) {
        view.showNewLoading()
        if (!model.isOffline()) {
            // The roaming check is keyed by selectedPodcastTimestamp. The alert callback passes
            // true to go on fetching and false to finish the view.
            if (view.shouldShowRoamingAlert("selectedPodcastTimestamp")) {
                view.showPossiblePaymentAlert {
                    if (it) {
                        findPodcast(podcast)
                    } else {
                        view.toFinish()
                    }
                }
            } else {
                findPodcast(podcast)
            }
        } else {
            // The offline path skips both the roaming alert and the network. Its result is applied
            // inside runOnUiThread because it updates the view.
            model.getEpisodesFromPodcast(podcast.showId) {
                BackgroundUtil.runOnUiThread {
                    fillData(it)
                    // If the cache flag is set but there is no cached sort parameter, or there are
                    // no episodes, no items are shown, though the loader is still hidden below.
                    if (isPodcastCache()) {
                        // The sort callback's success flag is ignored, so the items are shown once
                        // sorting calls back, whatever the outcome.
                        getSortParamCache()?.let{sort ->
                            it.episodes?.let { eps ->
                                model.sortPodcastList(sort, eps) { success ->
                                    view.showItems(it.title, eps)
                                }
                            }
                        }
                    } else {
                        it.episodes?.let { eps ->
                            view.showItems(it.title, eps)
                        }
                    }
                    // This runs right after the sort request is issued, not inside its callback,
                    // so the loader can hide before the sorted items appear.
                    view.hideNewLoading()
                }
            }
        }
    }

    override fun getIdEpisodePlaying(): String? {
        return model.getIdEpisodePlaying()
    }

    override fun requestOrderPodcast() {
        view.showOptionOrder(model.getOrderList())
    }

    override fun orderPodcastBy(sortParam:String, episodes : MutableList<Episode>) {
        view.showNewLoading()
        // No new list is given to the view. The view only refreshes its adapter once the model's
        // sort calls back.
        model.sortPodcastList(sortParam, episodes) {
            view.updateListAdapter()
            view.hideNewLoading()
        }
    }

    override fun isPodcastCache(): Boolean {
        return model.isPodcastCache()
    }

    override fun getSortParamCache(): String? {
        return model.getSortParamCache()
    }

    override fun saveCache(sortParam: String) {
        model.saveCache(sortParam)
    }
    override fun clearCache(){
        model.clearCache()
    }
    override fun sendEvent(key_eventCategory: String, key_eventAction: String, key_label: String) {
        model.sendEvent(key_eventCategory,key_eventAction,key_label)
    }

    private fun fillData(podcast: Podcast) {
        view.showTitle(podcast.title)
        view.showAuthor(podcast.author)
        podcast.category?.let { view.showCategory(it) }
        view.showDescription(podcast.description)
        view.setImage(podcast.imageUrl)
    }

    private fun findPodcast(podcast: Podcast) {
        // On error, retrying re-enters onViewCreated, so the loader and the roaming check run
        // again. The other choice finishes the view.
        model.findPodcast(podcast, object : OnPodcastCallback<Podcast>{
            override fun onError(error: Throwable?) {
                view.hideNewLoading()
                view.showRetryDialog({onViewCreated(podcast)},{ view.toFinish()})
            }

            override fun onSuccess(data: Podcast) {
                fillData(data)
                if (isPodcastCache()) {
                    // Mirrors the offline branch: a missing sort parameter or missing episodes
                    // leaves the list unshown, and the sort outcome is ignored.
                    getSortParamCache()?.let{sort ->
                        data.episodes?.let { eps ->
                            model.sortPodcastList(sort, eps) { success ->
                                view.showItems(data.title, eps)
                            }
                        }
                    }
                } else {
                    data.episodes?.let { eps ->
                        view.showItems(data.title, eps)
                    }
                }
                view.hideNewLoading()
            }
        })
    }

    override fun playPodcast(position: Int, podcast: Podcast, episodes: MutableList<Episode>) {
        // Playback is skipped only when both lists are empty (a null podcast.episodes counts as empty).
        if (podcast.episodes.isNullOrEmpty() && episodes.isEmpty()) {
            return
        }
        model.playPodcast(position, podcast, episodes)
    }

    override fun onDownloadIconClick(podcast: Podcast, episode: Episode, episodes: List<Episode>, position: Int, state: Int) {
        // The preview check comes before any state handling, so a preview user can never download,
        // remove or cancel.
        if (model.isPreview()) {
            view.showAtDownloadPremiumAlert()
            return
        }

        // States 0 and 4 start a download, 1 asks for confirmation and then removes it, and 2 and
        // 3 cancel pending downloads. Any other state does nothing.
        when(state){
            0, 4 -> {
                model.download(podcast, episode)
            }
            1 -> {
                // Removal runs only in the confirm action. Null is passed for the second action.
                view.showDeletePodcastAlert({
                    model.removeDownloads(podcast, episode)
                }, null)
            }
            2, 3 -> {
                model.cancelPendingDownloads(podcast, episode)
            }
        }
    }

    override fun getSeekProgress(): Long? {
        return model.getSeekProgress()
    }

    override fun onDestroy() {
        // Only the model is released here.
        model.onDestroy()
    }
}
