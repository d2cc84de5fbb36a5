/*
 * Fetches genres by queueing a GenrePodcastTask on the shared request manager and passes its
 * success or failure on to the given callbacks. The nested Cache keeps one lazily created instance
 * in its companion, so the cache lives for the whole process. Every getter and setter goes through
 * that instance. Clearing drops the instance, so isPodcastCache returns false until the next read
 * or write.
 */
package com.alrarix.podcast.model

import android.content.Context
import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.GenrePodcastTask
import com.alrarix.mvp.models.BaseModel
import com.alrarix.podcast.contract.GenrePodcastMVP
import com.alrarix.requestmanager.RequestTask

class GenrePodcastModel(val context: Context) : BaseModel(context), GenrePodcastMVP.Model {

    override fun requestGenresPodcast(
        successCallback: GenericCallback<List<GenrePodcast>>,
        errorCallback: ErrorCallback
    ) {
        val task = GenrePodcastTask(context)
        task.setOnRequestSuccess(RequestTask.OnRequestListenerSuccess { result: MutableList<GenrePodcast>? ->
            successCallback.onSuccess(
                result
            )
        })
        task.setOnRequestFailed(RequestTask.OnRequestListenerFailed { error: Throwable? ->
            errorCallback.onError(
                error
            )
        })
        RequestMusicManager.getInstance().addRequest(task)
    }

    /**
     * Reading through Cache.genres creates the cache if it is missing, so isPodcastCache returns
     * true afterwards, even when this call returns null.
     */
    override fun getGenres(): List<GenrePodcast>? {
        return Cache.genres.genres
    }

    override fun isPodcastCache(): Boolean {
        return Cache.instance != null
    }

    override fun clearCache() {
        // Setting the fields to null before dropping the instance also empties any Cache reference
        // that a caller still holds.
        Cache.instance?.let {
            it.genres = null
            it.position = null
            Cache.instance = null
        }
    }

    override fun saveGenres(genres: List<GenrePodcast>) {
        Cache.genres.genres = genres
    }

    override fun savePositionGenre(position: Int) {
        Cache.genres.position = position
    }

    override fun getPositionGenre(): Int? {
        return Cache.genres.position
    }

    class Cache {
        var genres: List<GenrePodcast>? = null
        var position: Int? = null

        companion object {
            var instance: Cache? = null
            /**
             * Despite its name, this property returns the shared Cache and creates it on first
             * read, so Cache.genres.genres is the cached list.
             */
            val genres: Cache
                get() {
                    if (instance == null) {
                        instance = Cache()
                    }
                    return instance!!
                }
        }
    }
}
