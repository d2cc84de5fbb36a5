/*
 * Bridges an ErrorCallback to a suspended top-genre request by resuming its continuation with the
 * reported throwable; unlike the genre-button listeners, it checks no flag first.
 */
package com.fenrofen.domain.usecase.home.new_home

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.models.Genre

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class RequestTopGenreErrorCallback(
    private val continuation: Continuation<List<Genre>>,
) : ErrorCallback {

    override fun onError(throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }
}
