/*
 * Fetches addon media by building an AddonGetMediaTask. It wires the task's success and failure
 * listeners straight to the caller's Callback and queues the task on RequestMusicManager. Results
 * arrive only through those listeners.
 */
package com.alrarix.addonGetMedia

import android.content.Context
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.playermanager.utils.ConfigPlayer
import com.alrarix.playermanager.videoPlayer.model.AddonMediaResponse
import com.alrarix.requestmanager.RequestTask

class AddonMediaRepositoryImpl(private val context: Context, private val configPlayer: ConfigPlayer): AddonMediaRepository{

    override fun getMediaContent(callback: AddonMediaRepository.Callback, paywayToken: String, idContent: String, encoder: String, isPreview: Int?) {
        // A null isPreview is sent as 0, the same as the task's default.
        val request = AddonGetMediaTask(context, paywayToken, idContent, encoder, isPreview ?: 0, configPlayer)
        request.setOnRequestSuccess(RequestTask.OnRequestListenerSuccess {
            res: AddonMediaResponse? -> callback.onSuccess(res)
        })
        request.setOnRequestFailed(RequestTask.OnRequestListenerFailed { error: Throwable? -> callback.onError(error) })
        RequestMusicManager.getInstance().addRequest(request)

    }

}
