/*
 * Backs the podcast detail screen. It fetches the podcast through a PodcastRepository, reads
 * playback state from the PlayerMusicManager singleton, and sends episode plays and downloads to
 * it. It also sorts episodes by orderPosition. The chosen sort label is kept in a companion-object
 * Cache that outlives model instances until clearCache runs. sortPodcastList compares against the
 * same metadata strings that getOrderList returns, so the two must stay in step.
 */
package com.alrarix.podcast.model

import android.content.Context

import com.alrarix.downloads.DbInterfaceImpl
import com.alrarix.interfaces.GenericCallback
import com.alrarix.managers.AnalyticsManager
import com.alrarix.managers.ApaManager
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.models.Episode
import com.alrarix.models.Podcast
import com.alrarix.mvp.models.BaseModel
import com.alrarix.playermanager.interfaces.MediaInfo
import com.alrarix.podcast.contract.PodcastDetailMVP
import com.alrarix.repository.PodcastRepositoryImpl
import com.alrarix.repository.interfaces.OnPodcastCallback
import com.alrarix.repository.interfaces.PodcastRepository
import com.alrarix.utils.BackgroundUtil

class PodcastDetailModel(val context: Context) : BaseModel(context), PodcastDetailMVP.Model {
    var repository: PodcastRepository = PodcastRepositoryImpl(context)

    override fun isPodcastCache(): Boolean
        = Cache.instance != null

    /**
     * Goes through the creating getter, so reading the value also makes isPodcastCache true from
     * then on.
     */
    override fun getSortParamCache(): String?
        = Cache.sortParam.sortParam

    override fun getOrderList(): MutableList<String>
        = mutableListOf(
            ApaManager.getInstance().metadata.getString("text_more_recents"),
            ApaManager.getInstance().metadata.getString("text_less_recents")
        )

    /**
     * Returns "" when nothing is loaded or the current media is not a podcast, and null when the
     * active player or its current info is missing.
     */
    override fun getIdEpisodePlaying(): String?
        {
            val mediaInfo = PlayerMusicManager.getInstance().currentMediaInfo
            return if (mediaInfo != null && mediaInfo.mediaType == MediaInfo.MediaType.PODCAST)
                PlayerMusicManager.getInstance().activePlayer?.currentInfo?.id
            else
                ""
        }

    /**
     * Uses the same podcast check as getIdEpisodePlaying; other media, or nothing loaded, gives
     * 0L.
     */
    override fun getSeekProgress(): Long?
        {
            val mediaInfo = PlayerMusicManager.getInstance().currentMediaInfo
            return if (mediaInfo != null && mediaInfo.mediaType == MediaInfo.MediaType.PODCAST)
                PlayerMusicManager.getInstance().activePlayer?.currentPosition
            else
                0L
        }

    override fun saveCache(sortParam: String) {
        Cache.sortParam.sortParam = sortParam
    }

    override fun findPodcast(podcast: Podcast, callbackPodcast: OnPodcastCallback<Podcast>) {
        repository.getPodcastDetail(podcast, callbackPodcast)
    }

    override fun clearCache() {
        Cache.instance?.apply {
            this.sortParam = null
            Cache.instance = null
        }
    }

    override fun onDestroy() {
        // Only pending repository requests are cancelled; player state and the Cache are left as
        // they are.
        repository.cancelPendingRequests()
    }

    override fun playPodcast(position: Int, podcast: Podcast, episodes: List<Episode>) {
        // Replaces the podcast's episode list in place (skipped when episodes is null) and stores
        // the start position, then hands the player copy() of it rather than the caller's object.
        podcast.episodes?.clear()
        podcast.episodes?.addAll(episodes)
        podcast.position = position
        PlayerMusicManager.getInstance().playPodcast(podcast.copy())
    }

    override fun cancelPendingDownloads(podcast: Podcast, episode: Episode) {
        PlayerMusicManager.getInstance().cancelPendingEpisode(episode)
    }

    override fun removeDownloads(podcast: Podcast, episode: Episode) {
        PlayerMusicManager.getInstance().removeDownloadedEpisode(podcast, episode)
    }

    override fun download(podcast: Podcast, episode: Episode) {
        // The analytics event, labelled with the episode title, is sent before the download is
        // enqueued.
        AnalyticsManager.getInstance(context)
            .sendEvent(
                "ANALYTICS_CATEGORY_PODCAST",
                "ANALYTICS_PODCAST_ACTION_DOWNLOAD",
                episode.titleEpisode
            )
        PlayerMusicManager.getInstance().downloadEnqueuedEpisode(podcast, episode)
    }

    override fun sortPodcastList(sortParam: String, episodes: MutableList<Episode>, callback: GenericCallback<Boolean>) {
        // Any value other than the more-recent label, including unknown ones, sorts in descending
        // order. Example: orderPosition 3,1,2 becomes 1,2,3 for the more-recent label and 3,2,1
        // otherwise. The list is sorted in place on the calling thread; only the callback is
        // posted to the UI thread, always with true.
        if (sortParam == ApaManager.getInstance().metadata.getString("text_more_recents")) {
            if (episodes.size > 1)
                episodes.sortBy { it.orderPosition }

            BackgroundUtil.runOnUiThread { callback.onSuccess(true) }
        } else {
            if (episodes.size > 1)
                episodes.sortByDescending { it?.orderPosition }

            BackgroundUtil.runOnUiThread { callback.onSuccess(true) }
        }
    }


    /**
     * The callback gets the stored podcast as-is.
     */
    override fun getEpisodesFromPodcast(idPodcast: String, callback: GenericCallback<Podcast>) {
        val downloadInstanceObject = DbInterfaceImpl.getInstance()
        // onSuccess runs whenever getDownloadedPodcast invokes the lambda; unlike sortPodcastList,
        // there is no switch to the UI thread here.
        downloadInstanceObject.getDownloadedPodcast(idPodcast) { podcast -> callback.onSuccess(podcast) }
    }

    class Cache {
        var sortParam: String? = null

        companion object {
            var instance: Cache? = null
            val sortParam: Cache
                get() {
                    if (instance == null) {
                        instance = Cache()
                    }
                    return instance!!
                }
        }
    }
}
