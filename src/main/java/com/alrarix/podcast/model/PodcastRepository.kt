/*
 * Queues podcast-group requests on the shared RequestMusicManager. Results come back only through
 * the callbacks, never as return values.
 */
package com.alrarix.podcast.model

import android.content.Context

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.GroupPodcastsTask
import com.alrarix.models.GroupPodCast

class PodcastRepository(val context: Context) {

    /**
     * Both overloads are identical except that GroupPodcastsTask gets a list of IDs here and a
     * single ID below. Success and failure are passed unchanged to the given callbacks.
     */
    fun requestPodcastGroup(ids: List<String>, successCallback: GenericCallback<List<GroupPodCast>>, errorCallback: ErrorCallback) {
        val task = GroupPodcastsTask(context, ids)
        task.setOnRequestSuccess { result -> successCallback.onSuccess(result) }
        task.setOnRequestFailed { error -> errorCallback.onError(error) }
        RequestMusicManager.getInstance().addRequest(task)
    }

    fun requestPodcastGroup(id: String, successCallback: GenericCallback<List<GroupPodCast>>, errorCallback: ErrorCallback) {
        val task = GroupPodcastsTask(context, id)
        task.setOnRequestSuccess { result -> successCallback.onSuccess(result) }
        task.setOnRequestFailed { error -> errorCallback.onError(error) }
        RequestMusicManager.getInstance().addRequest(task)
    }
}
