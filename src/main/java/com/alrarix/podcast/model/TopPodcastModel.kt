/*
 * Keeps the top-podcast list and a position in a companion-object Cache. It fetches the top
 * podcast group through PodcastRepository, using the group ID from metadata.
 */
package com.alrarix.podcast.model

import android.content.Context

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.managers.ApaManager
import com.alrarix.models.GroupPodCast
import com.alrarix.models.Podcast
import com.alrarix.podcast.contract.TopPodcastMVP

class TopPodcastModel(val context: Context) : TopPodcastMVP.Model {

    override fun isPodcastCache(): Boolean
        = Cache.instance != null

    /**
     * Reads through the creating getter, so calling this or getTopPodcasts makes isPodcastCache
     * true afterwards even when both values are null.
     */
    override fun getPositionPodcast(): Int?
        = Cache.topPodcast.position

    override fun getTopPodcasts(): List<Podcast>?
        = Cache.topPodcast.podcasts

    override fun savePositionPodcast(position: Int) {
        Cache.topPodcast.position = position
    }

    override fun saveTopPodcasts(podcasts: List<Podcast>) {
        Cache.topPodcast.podcasts = podcasts
    }

    override fun clearCache() {
        // Clears both fields, then drops the singleton; does nothing when no cache exists.
        Cache.instance?.apply {
            podcasts = null
            position = null
            Cache.instance = null
        }
    }

    override fun requestGroupPodcasts(successCallback: GenericCallback<List<GroupPodCast>>, errorCallback: ErrorCallback) {
        // A new PodcastRepository is built on every call, and the ID is read from metadata at call
        // time.
        val repository = PodcastRepository(context)
        repository.requestPodcastGroup(ApaManager.getInstance().metadata.podcastConfig.topPodcastId,
            successCallback, errorCallback)
    }

    class Cache {
        var podcasts: List<Podcast>? = null
        var position: Int? = null

        companion object {
            var instance: Cache? = null
            val topPodcast: Cache
                get() {
                    if (instance == null)
                        instance = Cache()

                    return instance!!
                }
        }
    }
}
