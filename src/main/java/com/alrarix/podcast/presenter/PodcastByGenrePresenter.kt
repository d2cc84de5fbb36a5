/*
 * Drives a podcast list for one genre: user-facing filter labels read from ApaManager metadata are
 * turned into request keys, the model fetches podcasts, and the view is told which loader to hide
 * and whether to reset. findPodcastByDetails always asks for page 1 and manages the center loader,
 * while findPodcastByPagination asks for a caller-given page and manages the bottom loader. A
 * fresh search therefore goes through the first, and further pages through the second. Caching, ad
 * unit lookup and event sending pass straight through to the model, which is built from the
 * constructor's context.
 */
package com.alrarix.podcast.presenter

import android.content.Context
import com.alrarix.managers.ApaManager
import com.alrarix.models.Podcast
import com.alrarix.models.PodcastByGenre
import com.alrarix.podcast.contract.PodcastByGenreMVP
import com.alrarix.podcast.model.PodcastByGenreModel
import com.alrarix.repository.interfaces.OnPodcastCallback
import com.draralor.imk.model.Store

class PodcastByGenrePresenter (context : Context, val view: PodcastByGenreMVP.View) : PodcastByGenreMVP.Presenter{

    /**
     * Built from the constructor context, and getDefaultLanguage reads that context back through
     * model.context.
     */
    var model: PodcastByGenreModel = PodcastByGenreModel(context)

    override fun getAdUnitId(key: String, ctx : Context): String? {
        return  model.getAdUnitId(key,ctx)
    }

    /**
     * The bottom loader is hidden here before cancelling, instead of waiting for a callback from
     * the cancelled request.
     */
    override fun cancelRequestPagination() {
        view.hideBottomLoading()
        model.cancelRequestPagination()
    }

    override fun clearCache() {
        model.clearCache()
    }
    override fun findPodcastByDetails(context: Context, langParam: String, sortParam: String, genreParam: String, maxCount: Int) {
        val language = getKeyLanguage(langParam)
        val sortResult = getKeySort(sortParam)
        // The page is fixed at 1. An error and an empty result end the same way: the not-found
        // alert is shown, and the view's values and pagination status are reset.
        model.findPodcastByDetails(context,language, 1,maxCount, sortResult,genreParam, object : OnPodcastCallback<List<Podcast>> {
            override fun onError(error: Throwable?) {
                view.hideCenterLoading()
                view.showSimpleAlert(ApaManager.getInstance().metadata.getString("alert_not_found_podcast"))
                view.resetValues()
                view.resetStatusPagination()
            }

            override fun onSuccess(data: List<Podcast>) {
                // When the list is empty, the center loader is hidden only after the alert and
                // resets. When it has items, they are shown and nothing is reset.
                if(data.isEmpty()){
                    view.showSimpleAlert(ApaManager.getInstance().metadata.getString("alert_not_found_podcast"))
                    view.resetValues()
                    view.resetStatusPagination()
                    view.hideCenterLoading()
                }else{
                    view.showItems(data)
                    view.hideCenterLoading()
                }
            }
        })

    }

    override fun findPodcastByPagination(context: Context,pageParam: Int, langParam: String, sortParam: String, genreParam: String, maxCount: Int) {
        val language = getKeyLanguage(langParam)
        val sortResult = getKeySort(sortParam)
        model.findPodcastByPagination(context,language,pageParam,maxCount,sortResult,genreParam,object : OnPodcastCallback<List<Podcast>> {
            // A failed page shows no alert and does not call resetValues. It only hides the bottom
            // loader and resets pagination.
            override fun onError(error: Throwable?) {
                view.hideBottomLoading()
                view.resetStatusPagination()
            }

            override fun onSuccess(data: List<Podcast>) {
                // An empty page adds no items and only resets pagination status, so it acts as the
                // end of the results.
                if(data.isEmpty()){
                    view.resetStatusPagination()
                    view.hideBottomLoading()
                }else{
                    view.showItems(data)
                    view.hideBottomLoading()
                }
            }
        })
    }

    override fun isPodcastCache(): Boolean {
        return model.isPodcastCache()
    }

    override fun getPodcastCache() {
        // Hands the model's cached data to the view without making any fetch.
        view.showDataCache(model.getPodcastCache())
    }

    override fun saveCache(data: PodcastByGenre) {
        // The model call returns Unit, so this only forwards it.
        return model.saveCache(data)
    }

    override fun getDefaultLanguage(): String {
        // Returns the Portuguese label when Store.isBrasil is true for the model's context, and
        // the Spanish label otherwise. getKeyLanguage later maps these labels to pt or es.
        return if(Store.isBrasil(model.context)){
            ApaManager.getInstance().metadata.getString("podcast_filter_portugues")
        }else{
            ApaManager.getInstance().metadata.getString("podcast_filter_spanish")
        }
    }

    override fun requestLanguagePodcast() {
        // These five labels match the five cases in getKeyLanguage. Any label added here without a
        // matching case there would fall back to all.
        val list = mutableListOf(ApaManager.getInstance().metadata.getString("podcast_filter_all_language"),
                       ApaManager.getInstance().metadata.getString("podcast_filter_spanish"),
                        ApaManager.getInstance().metadata.getString("podcast_filter_english"),
                        ApaManager.getInstance().metadata.getString("podcast_filter_portugues"),
                        ApaManager.getInstance().metadata.getString("podcast_filter_internacional"))
        view.showOptionLanguage(list)
    }

    override fun requestOrderPodcast() {
        val list = listOf(ApaManager.getInstance().metadata.getString("podcast_filter_az"),
            ApaManager.getInstance().metadata.getString("podcast_filter_za"))
        view.showOptionOrder(list)
    }
    /**
     * Compares the given text against each metadata label in turn. For example, the label stored
     * under podcast_filter_english yields en, and text matching no label yields all.
     */
    private fun getKeyLanguage(language: String):String{
        return  when(language){
            ApaManager.getInstance().metadata.getString("podcast_filter_all_language") ->{
                "all"
            }
            ApaManager.getInstance().metadata.getString("podcast_filter_spanish") ->{
                "es"
            }
            ApaManager.getInstance().metadata.getString("podcast_filter_english") ->{
                "en"
            }
            ApaManager.getInstance().metadata.getString("podcast_filter_portugues") ->{
                "pt"
            }
            ApaManager.getInstance().metadata.getString("podcast_filter_internacional")->{
                "int"
            }
            else ->{"all"}
        }
    }

    /**
     * The A-Z label gives asc and the Z-A label gives desc. Any other text also gives asc.
     */
    private fun getKeySort(sort : String) : String{
        return if(sort == ApaManager.getInstance().metadata.getString("podcast_filter_az")){
            "asc"
        }else if(sort == ApaManager.getInstance().metadata.getString("podcast_filter_za")){
            "desc"
        }else{
            "asc"
        }
    }
    override fun sendEvent(key_eventCategory: String, key_eventAction: String, key_label: String) {
        model.sendEvent(key_eventCategory,key_eventAction,key_label)
    }
}
