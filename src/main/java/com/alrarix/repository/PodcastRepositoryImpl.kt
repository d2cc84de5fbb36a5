/*
 * Fetches podcasts by wrapping each query in a SearchPodcastTask or RssTask, wiring the task's
 * success and failure handlers straight to the caller's OnPodcastCallback, and handing the task to
 * sendRequest from BaseRepositoryImpl. Episode lookups chain two requests: a search by id, then an
 * RSS request for the first result. Offline lookups skip the network and read downloaded podcasts
 * through DbInterfaceImpl. Only paginated searches carry TAG, so cancelRequestPagination affects
 * just those.
 */
package com.alrarix.repository

import android.content.Context

import com.alrarix.common.utils.GeneralLog
import com.alrarix.downloads.DbInterfaceImpl
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.RssTask
import com.alrarix.managers.request.tasks.SearchPodcastTask
import com.alrarix.models.Podcast
import com.alrarix.models.exceptions.InvalidFeedUrlPodcastException
import com.alrarix.repository.interfaces.OnPodcastCallback
import com.alrarix.repository.interfaces.PodcastRepository
import com.alrarix.utils.BackgroundUtil

import java.util.HashMap

class PodcastRepositoryImpl(context: Context) : BaseRepositoryImpl(context), PodcastRepository {
    /**
     * Fully qualified class name, used as the request tag that cancelRequestPagination cancels by.
     */
    private val TAG = PodcastRepositoryImpl::class.java.name

    override fun findPodcastByPagination(
        context: Context,
        langParam: String,
        pageParam: Int,
        maxCountParam: Int,
        sortParam: String,
        genreParam: String,
        callback: OnPodcastCallback<List<Podcast>>
    ) {
        val task = SearchPodcastTask(context, langParam, pageParam, maxCountParam, sortParam, genreParam)
        // Tagging is what makes this search cancellable through cancelRequestPagination;
        // findPodcastByDetails builds the same task without it.
        task.tag = TAG
        task.setOnRequestSuccess { data -> callback.onSuccess(data) }
        task.setOnRequestFailed { error -> callback.onError(error) }
        sendRequest(task)
    }

    override fun findPodcastByDetails(
        context: Context,
        langParam: String,
        pageParam: Int,
        maxCountParam: Int,
        sortParam: String,
        genreParam: String,
        callback: OnPodcastCallback<List<Podcast>>
    ) {
        // Same query as findPodcastByPagination but untagged, so cancelRequestPagination leaves it
        // running.
        val task = SearchPodcastTask(context, langParam, pageParam, maxCountParam, sortParam, genreParam)
        task.setOnRequestSuccess { data -> callback.onSuccess(data) }
        task.setOnRequestFailed { error -> callback.onError(error) }
        sendRequest(task)
    }

    override fun findPodcastById(id: String, callback: OnPodcastCallback<List<Podcast>>) {
        // Uses the id-only constructor, and the result still arrives as a list.
        val task = SearchPodcastTask(context, id)
        task.setOnRequestSuccess { data -> callback.onSuccess(data) }
        task.setOnRequestFailed { error -> callback.onError(error) }
        sendRequest(task)
    }

    override fun findPodcastByIdWithEpisodes(
        id: String,
        isOffline: Boolean,
        callback: OnPodcastCallback<Podcast>
    ) {

        if(isOffline){
            // Reads the downloaded copy, and the result is posted to the UI thread before it
            // reaches the callback.
            DbInterfaceImpl.getInstance().getDownloadedPodcast(id){podcast: Podcast ->
                BackgroundUtil.runOnUiThread { callback.onSuccess(podcast) }
            }
        } else {
            val task = SearchPodcastTask(context, id)
            task.setOnRequestSuccess { data ->
                if (data.isEmpty()) {
                    callback.onError(Exception("Empty list"))
                } else {
                    // Only the first match is used, so if the search returns two podcasts the
                    // second is ignored. The inner lambda's data is the Podcast that the RSS
                    // request returns, and it shadows this list.
                    val podcast = data[0]
                    val rssTask = RssTask(context, podcast)
                    rssTask.setOnRequestSuccess { data -> callback.onSuccess(data) }
                    rssTask.setOnRequestFailed { error -> callback.onError(error) }
                    sendRequest(rssTask)
                }
            }
            task.setOnRequestFailed { error -> callback.onError(error) }
            sendRequest(task)
        }
    }

    override fun getPodcastDetail(podcastParam: Podcast, callback: OnPodcastCallback<Podcast>) {
        val request = RssTask(context, podcastParam)
        request.setOnRequestSuccess { data -> callback.onSuccess(data) }
        request.setOnRequestFailed { error ->
            callback.onError(error)
            // Every failure reaches the caller first, and only an InvalidFeedUrlPodcastException
            // is also logged, with the podcast's showId as the podcastID attribute.
            val isFeedError = error is InvalidFeedUrlPodcastException
            if(isFeedError || isFeedError) {
                val attributes = HashMap<String, Any>()
                attributes["podcastID"] = podcastParam.showId
                GeneralLog.logException(error, attributes)
            }
        }
        sendRequest(request)
    }

    override fun cancelRequestPagination() {
        // Cancels pending requests tagged TAG in the shared RequestMusicManager, which in this
        // class means only findPodcastByPagination searches.
        RequestMusicManager.getInstance().cancelPendingRequests(TAG)
    }

    override fun getPodcastOffline(callback: OnPodcastCallback<List<Podcast>>) {
        // Unlike the offline branch of findPodcastByIdWithEpisodes, this does not post to the UI
        // thread and passes the list on from whatever thread the database callback runs on.
        DbInterfaceImpl.getInstance().getDownloadedPodcasts { podcastList: List<Podcast> -> callback.onSuccess(podcastList) }
    }
}
