/*
 * Loads the downloaded podcasts from the model and shows them in the view, or shows an empty-state
 * message when there are none. View creation and swipe refresh both go through requestPodcasts,
 * and refresh clears the model cache before it. The model's callback is moved to the UI thread
 * before any view call.
 */
package com.alrarix.presenter

import com.alrarix.interfaces.mvp.MyPodcastsMVP
import com.alrarix.models.Podcast
import com.alrarix.utils.BackgroundUtil

class MyPodcatsPresenter(
    val view: MyPodcastsMVP.View,
    val model:MyPodcastsMVP.Model
): MyPodcastsMVP.Presenter{

    private fun requestPodcasts(){
        view.showInternalLoading()
        view.setRefreshing(false)
        model.getDownloadedPodcasts { result ->
            BackgroundUtil.runOnUiThread(Runnable {
                // A null result and an empty list both take the empty-state branch.
                if(result != null && !result.isEmpty()){
                    view.setEmptyResultsVisible(false)
                    view.showPodcasts(result)
                }else{
                    view.setEmptyResultsVisible(true)
                    view.setEmptyResultsText(model.getApaText("no_result_my_podcast_offline"))
                }
                view.hideInternalLoading()
            })

        }
    }

    override fun onPodcastClick(podcast: Podcast, podcasts: List<Podcast>, position:Int) {
        view.showPodcastDetail(podcast)
    }

    override fun onSwipeRefresh() {
        model.clearCache()
        requestPodcasts()
    }

    override fun onViewCreated() {
        requestPodcasts()
    }

}
