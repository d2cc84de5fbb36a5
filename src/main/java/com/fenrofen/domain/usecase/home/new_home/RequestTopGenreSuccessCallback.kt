/*
 * Success half of the top-genre continuation bridge: a list accepted by isValidList resumes the
 * suspended caller with it, and any other list resumes it with an IllegalArgumentException.
 */
package com.fenrofen.domain.usecase.home.new_home

import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.Genre
import com.fenrofen.utils.isValidList

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RequestTopGenreSuccessCallback(
    private val continuation: Continuation<List<Genre>>,
) : GenericCallback<List<Genre>> {

    override fun onSuccess(genres: List<Genre>) {
        // There is no guard flag here, so this callback resumes the continuation on every call.
        if (genres.isValidList()) {
            continuation.resume(genres)
        } else {
            continuation.resumeWithException(IllegalArgumentException("the data is empty"))
        }
    }
}
