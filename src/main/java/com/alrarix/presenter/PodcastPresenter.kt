/*
 * Fills the podcast home screen with a main podcast, two navigation buttons and ordered podcast
 * groups, either fetched through the model or rebuilt from the model's cached copies.
 * onViewCreated chains two fetches, first the main podcast and then the groups, and saves each
 * result to the model so onViewCreatedCache can rebuild the screen without requests. A failure in
 * either fetch goes to showRetryDialog, where retry runs onViewCreated again and the other choice
 * clears the cache and navigates back. Click handlers send an analytics event before opening the
 * target screen.
 */
package com.alrarix.presenter

import android.text.Html
import android.view.View

import com.alrarix.common.utils.GeneralLog
import com.alrarix.interfaces.mvp.PodcastMVP
import com.alrarix.managers.ApaManager
import com.alrarix.models.GroupPodCast
import com.alrarix.models.Podcast
import com.alrarix.models.ScrollPosition

class PodcastPresenter(
    private val view: PodcastMVP.View,
    private val model: PodcastMVP.Model
): PodcastMVP.Presenter{

    override fun clearCache() {
        model.clearCache()
    }

    override val positionMain: Int?
       get() = model.positionMain

    override val positionScroll: ScrollPosition?
        get() = model.positionScroll


    override val isPodcastCache: Boolean
      get() = model.isPodcastCache


    override fun onGenrePodcastBtnClick(view: View?) {
        model.sendEvent("ANALYTICS_CATEGORY_PODCAST",
                           "ANALYTICS_PODCAST_ACTION_CLICK",
                           "ANALYTICS_PODCAST_CLICK_LABEL_GENRE")
        this.view.openGenrePodcast()
    }

    override fun onPodcastClick(podcast:Podcast?, podcasts:List<Podcast>?, i:Int, nameCarousel: String?) {
        model.sendEvent("ANALYTICS_CATEGORY_CAROUSEL_PODCAST",
            ApaManager.getInstance().metadata.getString("ANALYTICS_CAROUSEL_PODCAST_ACTION")+"/"+nameCarousel,
            i.toString()+"/"+Html.fromHtml(podcast?.title))
        podcast?.let {view.openTopPodcastDetail(podcast)  }
    }

    override fun onResume() {
        view.setTitle(model.getApaText("title_podcast"))
    }

    override fun onTopPodcastBtnClick(view: View?) {
        model.sendEvent("ANALYTICS_CATEGORY_PODCAST",
            "ANALYTICS_PODCAST_ACTION_CLICK",
            "ANALYTICS_PODCAST_CLICK_LABEL_TOP_PODCAST")
        this.view.openTopPodcast()
    }

    override fun onViewCreated() {
        view.showLoading()
        model.mainPodcastId
        model.getPodcast(listOf(model.mainPodcastId), { result ->
            if (result.isNullOrEmpty())  {
                showRetryDialog(IllegalStateException("Main podcast result is empty"))
                return@getPodcast
            }
            model.savePodcastPrincipal(result!![0].podcasts)
            view.setMainPodcast(result!![0].podcasts)
            val genreTitle = model.getApaText("top_menu_categories")
            val topPodcastTitle = model.getApaText("title_top_podcast")
            view.setPodcastButtons(genreTitle, topPodcastTitle)
            val groupsOrder = model.groupsOrder
            model.getPodcast(groupsOrder, { groups ->
                model.saveGroupPodcasts(groups)
                // sortResults arranges the fetched groups in groupsOrder order and drops any group
                // whose id is not in it.
                view.setPodcastGroup(sortResults(groups, groupsOrder))
                view.hideLoadingImmediately()
            },{error-> showRetryDialog(error)})
        },{error-> showRetryDialog(error)})
    }

    override fun onViewCreatedCache() {
         fun setTitle(){
            val genreTitle = model.getApaText("top_menu_categories")
            val topPodcastTitle = model.getApaText("title_top_podcast")
            view.setPodcastButtons(genreTitle, topPodcastTitle)
        }
        view.showLoading()
        model.mainPodcastId.let {
            val mainPodcast = model.podcastPrincipalCache
            mainPodcast?.let { view.setMainPodcast(mainPodcast) }
            setTitle()
            val groupsOrder = model.groupsOrder
            // With no cached groups the view gets null, not an empty list.
            val groupList = model.groupPodcastsCache?.let {
                sortResults(it, groupsOrder)
            }
            view.setPodcastGroup(groupList)
            view.hideLoadingImmediately()

        }
    }

    override fun savePositionMain(position: Int) {
        model.savePositionMain(position)
    }

    override fun savePositionScroll(scrollPosition: ScrollPosition) {
        model.savePositionScroll(scrollPosition)
    }

    override fun onPodcastClick(podcast: Podcast) {
        view.openTopPodcastDetail(podcast)
    }

    /**
     * For each id in groupsOrder, every group in list with that idGroup is appended, so order [b,
     * a] with list [a, b, c] gives [b, a]. Unlisted groups are dropped, a repeated id in
     * groupsOrder adds its matches again, and an empty list gives an empty result.
     */
    internal fun sortResults(list : List<GroupPodCast>,groupsOrder:List<String>):List<GroupPodCast>{
            val groupOrdered = mutableListOf<GroupPodCast>()
            groupsOrder.forEach {
                val cant = list.size
                if (cant > 0) {
                    for (i in 0 until cant) {
                        if (it == list[i].idGroup) {
                            groupOrdered.add(list[i])
                            GeneralLog.i("ordered ids: $it")
                        }
                    }
                }
            }


         return groupOrdered
    }


    private fun showRetryDialog(throwable: Throwable){
        view.hideLoadingImmediately()
        GeneralLog.logException(throwable)
        view.showRetryDialog(
            {
                onViewCreated()
            },
            {
                clearCache()
                view.goBackNavigation()
            }
        )

    }
}
