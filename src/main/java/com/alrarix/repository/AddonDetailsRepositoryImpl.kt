/*
 * Fetches an addon's details over the network and reads or stores its recently played entry
 * locally, passing each result to the caller's callback. Local reads and inserts go to a recently
 * played repository built from the same context. Detail requests go through an AddonDetailsTask
 * handed to the base class's sendRequest.
 */
package com.alrarix.repository

import android.content.Context

import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryImplK
import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryK
import com.alrarix.common.utils.GeneralLog
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedEntity
import com.alrarix.managers.request.tasks.AddonDetailsTask
import com.alrarix.models.exceptions.InvalidFeedUrlPodcastException
import com.alrarix.playermanager.videoPlayer.model.AddonDetailsVO
import com.alrarix.repository.interfaces.AddonDetailsRepository
import com.alrarix.repository.interfaces.OnAddonDetailsCallback

import java.util.HashMap

class AddonDetailsRepositoryImpl(context: Context): BaseRepositoryImpl(context), AddonDetailsRepository {

    private val TAG = AddonDetailsRepositoryImpl::class.java.name

    private val recentlyPlayedRepository: AddonsRecentlyPlayedRepositoryK = AddonsRecentlyPlayedRepositoryImplK(context)

    override fun getAddonContentLocal(
        groupID: String,
        callback: OnAddonDetailsCallback<AddonsRecentlyPlayedEntity?>
    ) {
        // The local lookup's answer is passed to the caller unchanged, including a null entity.
        recentlyPlayedRepository.getRecentlyPlayedById(groupID, object :
            AddonsRecentlyPlayedRepositoryK.AddonsRecentlyPlayedCallback<AddonsRecentlyPlayedEntity?> {

            override fun onError(error: Throwable?) {
                callback.onError(error)
            }

            override fun onSuccess(response: AddonsRecentlyPlayedEntity?) {
                callback.onSuccess(response)
            }

        })
    }

    override fun getAddonDetail(groupID: String, callback: OnAddonDetailsCallback<AddonDetailsVO>) {
        val task = AddonDetailsTask(context, groupID)

        task.setOnRequestSuccess { result -> callback.onSuccess(result) }

        // The caller gets every failure first, and the logging that follows does not change what
        // the caller sees.
        task.setOnRequestFailed { error ->
            callback.onError(error)

            // Each array entry is one test on the error, and any true entry causes logging: an
            // InvalidFeedUrlPodcastException gives [true] and is logged, while any other error
            // gives [false] and is not.
            val crashlyticsErrors = arrayOf(
                error is InvalidFeedUrlPodcastException
            )

            if (crashlyticsErrors.any { it }) {
                GeneralLog.logException(error, HashMap<String, Any>())
            }
        }

        // Both callbacks are attached before sendRequest hands the task off.
        sendRequest(task)
    }

    override fun insertAddonContentLocal(
        content: AddonsRecentlyPlayedEntity,
        callback: AddonsRecentlyPlayedRepositoryK.InsertAddonsRecentlyPlayedCallback
    ) {
        recentlyPlayedRepository.insertRecentlyPlayed(content, callback)
    }

}
