/*
 * Serves podcast home data to the presenter: group lists are fetched through PodcastRepository,
 * ordering and main podcast id come from the podcast config, and screen state is kept in Cache.
 * Cache keeps one instance in its companion, so every PodcastModel shares it and it outlives any
 * single model. Reads and saves both go through Cache.podcastHome, which creates the instance on
 * demand, and clearCache drops it so the next access starts empty.
 */
package com.alrarix.mvp.models

import android.content.Context
import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.mvp.PodcastMVP
import com.alrarix.managers.ApaManager
import com.alrarix.models.GroupPodCast
import com.alrarix.models.Podcast
import com.alrarix.models.ScrollPosition
import com.alrarix.models.config.PodcastConfig
import com.alrarix.podcast.model.PodcastRepository

class PodcastModel(context: Context): BaseModel(context),
                                       PodcastMVP.Model {

    private val podcastRepository = PodcastRepository(context)
    /**
     * Read once when the model is built, so groupsOrder and mainPodcastId reflect the metadata as
     * it was at construction.
     */
    private val podcastConfig: PodcastConfig? = ApaManager.getInstance()
                                                          .metadata
                                                          .podcastConfig

    override fun clearCache() {
        // Returning early keeps clearCache from creating a cache through podcastHome only to empty
        // it.
        if (Cache.instance == null) return

        Cache.podcastHome.apply {
            groupPodCast = null
            podcasts = null
            position = null
            positionScroll = null
        }
        // With instance null, isPodcastCache reports false and the next podcastHome access builds
        // a fresh Cache.
        Cache.instance = null
    }

    override val groupPodcastsCache: List<GroupPodCast>? get() {
        return Cache.podcastHome.groupPodCast
    }

    override val groupsOrder: List<String> get() {
        // A missing config yields an empty order list rather than null.
        return podcastConfig?.groupsOrder ?: ArrayList()
    }

    override val mainPodcastId: String get() {
        return podcastConfig?.mainPodcastId ?: ""
    }

    override fun getPodcast(ids: List<String>,
                            successCallback: (listGroupPodcast: List<GroupPodCast>) -> Unit,
                            errorCallback: ErrorCallback) {
        // The repository result is passed to successCallback unchanged; errors go straight to
        // errorCallback.
        podcastRepository.requestPodcastGroup(ids, { listGroupPodcast ->
            successCallback(listGroupPodcast)
        }, errorCallback)
    }

    override val podcastPrincipalCache: List<Podcast>? get() {
        return Cache.podcastHome.podcasts
    }

    override val positionMain: Int? get() {
        return Cache.podcastHome.position
    }

    override val positionScroll: ScrollPosition? get() {
        return Cache.podcastHome.positionScroll
    }

    override val isPodcastCache: Boolean get() {
        // Any podcastHome access creates the instance, so this turns true after a read through the
        // getters above as well as after a save.
        return Cache.instance != null
    }

    override fun saveGroupPodcasts(groupPodCast: List<GroupPodCast>) {
        Cache.podcastHome.groupPodCast = groupPodCast
    }

    override fun savePodcastPrincipal(podcasts: List<Podcast>) {
        Cache.podcastHome.podcasts = podcasts
    }

    override fun savePositionMain(position: Int) {
        Cache.podcastHome.position = position
    }

    override fun savePositionScroll(scrollPosition: ScrollPosition) {
        Cache.podcastHome.positionScroll = scrollPosition
    }

    /**
     * Holds the last loaded groups, main podcast list, selected position and scroll position.
     */
    class Cache {
        var positionScroll: ScrollPosition? = null
        var position: Int? = null
        var podcasts: List<Podcast>? = null
        var groupPodCast: List<GroupPodCast>? = null

        companion object {
            var instance: Cache? = null

            // Lazily creates the shared cache on first access
            val podcastHome: Cache
                /**
                 * Fixes the JVM getter name so Java callers see getPodcastHome.
                 */
                @JvmName("getPodcastHome")
                get() {
                    if (instance == null) {
                        instance = Cache()
                    }
                    return instance!!
                }
        }
    }
}
