/*
 * Loads predictive radio tracks and track info by building a RadioPredictiveTask or a
 * FetchInfoTask, forwarding its results to the caller's callback and queuing it on the shared
 * RequestMusicManager. Each task type carries its own REQUEST_TAG, so cancelPendingRequests can
 * drop both kinds together.
 */
package com.alrarix.repository

import android.content.Context

import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.FetchInfoTask
import com.alrarix.managers.request.tasks.RadioPredictiveTask
import com.alrarix.repository.interfaces.RadioPredictiveRepository

class RadioPredictiveImpl(val context: Context) : RadioPredictiveRepository {
    /**
     * Looked up on every access rather than stored.
     */
    val request: RequestMusicManager
        get() = RequestMusicManager.getInstance()

    override fun getRadioPredictive(
        idPrediction: String?,
        type: Int,
        callback: RadioPredictiveRepository.OnRadioPredictiveCallback
    ) {
        val loadPredictive = RadioPredictiveTask(context, type, idPrediction)
        loadPredictive.tag = RadioPredictiveTask.REQUEST_TAG
        loadPredictive.setOnRequestSuccess { tracks -> callback.onSuccess(tracks) }
        // The failure value is cast to Throwable to match the callback's non-null parameter.
        loadPredictive.setOnRequestFailed { error -> callback.onError(error as Throwable) }
        request.addRequest(loadPredictive)
    }

    override fun getFetchInfo(
        listIds: List<Int>,
        callback: RadioPredictiveRepository.OnRadioPredictiveCallback
    ) {
        val loadPredictive = FetchInfoTask(context, listIds)
        loadPredictive.tag = FetchInfoTask.REQUEST_TAG
        loadPredictive.setOnRequestSuccess{tracks -> callback.onSuccess(tracks)}
        loadPredictive.setOnRequestFailed{error -> callback.onError(error as Throwable)}
        request.addRequest(loadPredictive)
    }

    override fun cancelPendingRequests() {
        request.cancelPendingRequests(RadioPredictiveTask.REQUEST_TAG)
        // Both tags are cancelled so that no pending request of either kind remains.
        request.cancelPendingRequests(FetchInfoTask.REQUEST_TAG)
    }

}
