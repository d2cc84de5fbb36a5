/*
 * Declares how predictive radio tracks and track info are requested and cancelled, with both
 * results reported as track lists.
 */
package com.alrarix.repository.interfaces

import com.alrarix.models.TrackVO

import java.util.ArrayList

interface RadioPredictiveRepository {
    fun getRadioPredictive(idPrediction: String?, type: Int, callback: OnRadioPredictiveCallback)

    fun getFetchInfo(listIds: List<Int>, callback: OnRadioPredictiveCallback)

    fun cancelPendingRequests()

    interface OnRadioPredictiveCallback {
        fun onSuccess(tracks: ArrayList<TrackVO>)
        // Errors arrive as a non-null Throwable, unlike the nullable error in the other callbacks
        // here.
        fun onError(response: Throwable)
    }
}
