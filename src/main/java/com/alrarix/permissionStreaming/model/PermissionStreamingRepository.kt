/*
 * Validates the ids, builds a PermissionStreamingTask and queues it on the shared
 * RequestMusicManager, forwarding the task's success or failure to the caller's callback.
 */
package com.alrarix.permissionStreaming.model

import android.content.Context
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.permissionStreaming.contract.PermissionStreamingContract
import com.alrarix.requestmanager.RequestTask

class PermissionStreamingRepository(private val context: Context) :
    PermissionStreamingContract.Repository {

    override fun getPaywayToken(
        idContent: String?,
        idProduct: Int?,
        callback: PermissionStreamingContract.PermissionStreamingCallback
    ) {
        // A null or empty content id, or a null product id, goes straight to onError and no
        // request is issued.
        if (idContent.isNullOrEmpty() || idProduct == null) {
            callback.onError(Exception("ID Content é null"))
            return
        }
        val task: RequestTask<PermissionStreamingResponse> = PermissionStreamingTask(context, idContent, idProduct)

        task.setOnRequestSuccess { response -> callback.onRegisterSuccess(response) }
        task.setOnRequestFailed { error -> callback.onError(error) }
        RequestMusicManager.getInstance().addRequest(task)
    }
}
