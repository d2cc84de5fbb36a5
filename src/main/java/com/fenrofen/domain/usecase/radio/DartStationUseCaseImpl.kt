package com.fenrofen.domain.usecase.radio

import android.content.Context
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.DarstationsTask
import com.alrarix.models.Darstations
import com.alrarix.models.Radio
import com.alrarix.utils.RadioUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Looks up a radio station in the stations service.
 */
class DartStationUseCaseImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val requestMusicManager: RequestMusicManager
) {

    /**
     * The station with this id, ready to play, or null when the service does not list it or the
     * request fails.
     */
    suspend fun getRadio(stationId: String): Radio? = suspendCancellableCoroutine { continuation ->
        val task = DarstationsTask(context, stationId)
        task.setOnRequestSuccess { darstations: Darstations ->
            val station = RadioUtils.getStation(stationId, darstations)
            continuation.resume(station?.let { RadioUtils.getRadio(it) })
        }
        task.setOnRequestFailed { continuation.resume(null) }
        requestMusicManager.addRequest(task)
    }
}
