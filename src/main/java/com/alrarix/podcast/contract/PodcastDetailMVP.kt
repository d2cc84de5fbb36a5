/*
 * Defines the roles of a podcast detail screen with an episode list. The presenter fills the
 * header fields, sorts episodes through the model and starts playback from a position. For one
 * podcast and episode, the model offers download, removal and cancelling of pending downloads. The
 * view shows confirmation dialogs for possible payment and deletion and answers whether a roaming
 * alert is needed. The model also caches the chosen sort order, the id of the playing episode and
 * a seek progress, and the presenter reads these back.
 */
package com.alrarix.podcast.contract

import com.alrarix.interfaces.GenericCallback
import com.alrarix.interfaces.mvp.BaseMVP
import com.alrarix.models.Episode
import com.alrarix.models.Podcast
import com.alrarix.repository.interfaces.OnPodcastCallback
import com.draralor.imk.customviews.dialogs.DialogCustom

interface PodcastDetailMVP {

    interface View : BaseMVP.View {
        fun setImage(imageUrl: String)

        fun showTitle(title: String)

        fun showAuthor(author: String)

        fun showCategory(category: String)

        fun showDescription(description: String)

        fun showOptionOrder(orderList: MutableList<String>)

        fun showPossiblePaymentAlert(acceptCallback: GenericCallback<Boolean>)

        fun showDeletePodcastAlert(
            acceptCallback: DialogCustom.CallbackDialog?,
            cancelCallback: DialogCustom.CallbackDialogCancel?
        )

        fun shouldShowRoamingAlert(selectkey: String): Boolean

        fun showItems(title: String, episodes: List<Episode>)

        fun showNewLoading()

        fun hideNewLoading()

        fun updateListAdapter()

        fun toFinish()

        fun setPlayingPhonogram(showId: String)
    }

    interface Presenter {
        fun requestOrderPodcast()

        fun onDownloadIconClick(
            podcast: Podcast,
            episode: Episode,
            episodes: List<Episode>,
            position: Int,
            state: Int
        )

        fun onViewCreated(podcast: Podcast)

        fun clearCache()

        fun isPodcastCache(): Boolean

        fun getSortParamCache(): String?

        fun getSeekProgress(): Long?

        fun getIdEpisodePlaying(): String?

        fun orderPodcastBy(
            sortParam: String,
            episodes: MutableList<Episode>
        )

        fun saveCache(sortParam: String)

        /**
         * Takes the position before the podcast, the reverse of
         * EpisodeDetailMVP.Presenter.playPodcast. Because the Int and Podcast types differ, a call
         * with the two swapped will not compile.
         */
        fun playPodcast(
            position: Int,
            podcast: Podcast,
            episodes: MutableList<Episode>
        )

        fun onDestroy()

        fun sendEvent(
            key_eventCategory: String,
            key_eventAction: String,
            key_label: String
        )
    }

    interface Model : BaseMVP.Model {
        fun getOrderList(): MutableList<String>

        /**
         * Takes the episodes as a MutableList together with a Boolean callback. The sort can
         * therefore finish later, and the caller learns the outcome only through the callback.
         */
        fun sortPodcastList(
            sortParam: String,
            episodes: MutableList<Episode>,
            callback: GenericCallback<Boolean>
        )

        fun isPodcastCache(): Boolean

        fun clearCache()

        fun getSortParamCache(): String?

        fun getSeekProgress(): Long?

        fun getIdEpisodePlaying(): String?

        fun saveCache(sortParam: String)

        fun playPodcast(
            position: Int,
            podcast: Podcast,
            episodes: List<Episode>
        )

        /**
         * Offers two lookups: findPodcast reports through OnPodcastCallback, while
         * getEpisodesFromPodcast searches by id and reports through GenericCallback.
         */
        fun findPodcast(
            podcast: Podcast,
            callbackPodcast: OnPodcastCallback<Podcast>
        )

        fun download(
            podcast: Podcast,
            episode: Episode
        )

        fun removeDownloads(
            podcast: Podcast,
            episode: Episode
        )

        fun cancelPendingDownloads(
            podcast: Podcast,
            episode: Episode
        )

        fun onDestroy()

        fun getEpisodesFromPodcast(
            idPodcast: String,
            callback: GenericCallback<Podcast>
        )
    }
}
