/*
 * Backs the podcast-by-genre screen. Queries go straight to a PodcastRepository, results can be
 * kept in a process-wide Cache singleton, and ad unit IDs come from the programmatic ads config.
 * The Cache lives in a companion object, so it outlives any one model instance until clearCache
 * drops it. Reading or saving through orCreateInstance recreates it on demand.
 */
package com.alrarix.podcast.model

import android.content.Context

import com.alrarix.managers.ApaManager
import com.alrarix.models.Podcast
import com.alrarix.models.PodcastByGenre
import com.alrarix.mvp.models.BaseModel
import com.alrarix.podcast.contract.PodcastByGenreMVP
import com.alrarix.repository.PodcastRepositoryImpl
import com.alrarix.repository.interfaces.OnPodcastCallback
import com.alrarix.repository.interfaces.PodcastRepository

class PodcastByGenreModel(val context: Context) : BaseModel(context), PodcastByGenreMVP.Model {

    /**
     * Public and mutable, so it can be replaced after construction; every query and cancel call in
     * this class goes through it.
     */
    var repository: PodcastRepository = PodcastRepositoryImpl(context)

    /**
     * Reading through orCreateInstance creates an empty Cache when none exists, so after this call
     * isPodcastCache returns true even though podcasts is still null.
     */
    override fun getPodcastCache(): PodcastByGenre?
        = Cache.orCreateInstance.podcasts

    override fun isPodcastCache(): Boolean
        = Cache.instance != null

    override fun findPodcastByDetails(
        context: Context, langParam: String, pageParam: Int, maxCountParam: Int, sortParam: String,
        genreParam: String, callback: OnPodcastCallback<List<Podcast>>
    ) {
        repository.findPodcastByDetails(context, langParam, pageParam, maxCountParam, sortParam, genreParam, callback)
    }

    override fun cancelRequestPagination() {
        repository.cancelRequestPagination()
    }

    override fun findPodcastByPagination(
        context: Context, langParam: String, pageParam: Int, maxCountParam: Int,
        sortParam: String, genreParam: String, callback: OnPodcastCallback<List<Podcast>>
    ) {
        repository.findPodcastByPagination(context, langParam, pageParam, maxCountParam, sortParam, genreParam, callback)
    }

    override fun saveCache(data: PodcastByGenre) {
        val cache = Cache.orCreateInstance
        cache.podcasts = data
    }

    override fun clearCache() {
        // Sets the field to null before dropping the singleton; when no cache exists, nothing
        // happens.
        Cache.instance?.apply {
            this.podcasts = null
            Cache.instance = null
        }
    }

    override fun getAdUnitId(key: String, ctx: Context): String? {
        val programmaticAdsConfig = ApaManager.getInstance().metadata.programmaticAdsConfig
        // When isPreview is true the free config is used, otherwise the unlimited one; a null
        // config gives null instead of an ad unit ID.
        val adConfig = if (isPreview) programmaticAdsConfig.free else programmaticAdsConfig.unlimited
        return adConfig?.findAdUnitIdByGenreKey(key)
    }

    class Cache {
        var podcasts: PodcastByGenre? = null

        companion object {
            var instance: Cache? = null
            val orCreateInstance: Cache
            @JvmName("getInstance1")
            get() {
                if (instance == null) {
                    instance = Cache()
                }
                return instance!!
            }
        }
    }
}
