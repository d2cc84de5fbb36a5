/*
 * Requests one page of top artists over the network through an ArtistTopTask built with the page
 * number and maximum count. It then forwards either the resulting list or the error to the
 * caller's callback.
 */
package com.alrarix.repository

import android.content.Context

import com.alrarix.managers.request.tasks.ArtistTopTask
import com.alrarix.models.ArtistTop
import com.alrarix.repository.interfaces.ArtistTopRepository

import java.util.ArrayList

class ArtistTopRepositoryImpl(context: Context) : BaseRepositoryImpl(context), ArtistTopRepository {

    var context: Context

    init {
        this.context = context
    }

    override fun getArtistTopByPagination(
        pageParam: Int,
        maxCountParam: Int,
        callback: ArtistTopRepository.OnArtistTopRepositoryCallback<ArrayList<ArtistTop>>
    ) {
        // The page and count go to the task as given, with no range check here.
        val task = ArtistTopTask(context, pageParam, maxCountParam)
        task.setOnRequestSuccess { result -> callback.onSuccess(result) }
        task.setOnRequestFailed { error -> callback.onError(error) }
        sendRequest(task)
    }
}
