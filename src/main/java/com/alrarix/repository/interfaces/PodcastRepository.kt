/*
 * Declares the podcast repository: detail fetches, paginated and id searches, episode lookups that
 * can read offline copies, cancelling paginated searches, and listing downloaded podcasts.
 */
package com.alrarix.repository.interfaces

import android.content.Context

import com.alrarix.models.Podcast

interface PodcastRepository : BaseRepository {
    fun getPodcastDetail(podcast: Podcast, callback: OnPodcastCallback<Podcast>)
    /**
     * Pages default to 0, with 50 items each.
     */
    fun findPodcastByPagination(
        context: Context, langParam: String,
        pageParam: Int = 0,
        maxCountParam: Int = 50,
        sortParam: String,
        genreParam: String, callback: OnPodcastCallback<List<Podcast>>
    )

    fun findPodcastByDetails(
        context: Context, langParam: String,
        pageParam: Int = 0,
        maxCountParam: Int = 50,
        sortParam: String,
        genreParam: String, callback: OnPodcastCallback<List<Podcast>>
    )

    fun findPodcastById(id:String, callback: OnPodcastCallback<List<Podcast>>)

    /**
     * isOffline defaults to false, so callers get the network lookup unless they ask for the
     * offline copy.
     */
    fun findPodcastByIdWithEpisodes(id:String, isOffline: Boolean = false, callback: OnPodcastCallback<Podcast>)

    fun cancelRequestPagination()

    fun getPodcastOffline(callback: OnPodcastCallback<List<Podcast>>)
}
