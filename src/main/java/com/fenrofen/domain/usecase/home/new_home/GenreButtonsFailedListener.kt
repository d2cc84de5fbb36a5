/*
 * Failure half of the genre-button continuation bridge: it resumes the suspended caller with the
 * request's error unless the flag shows the continuation was already resumed.
 */
package com.fenrofen.domain.usecase.home.new_home

import com.alrarix.models.GenreButton
import com.alrarix.requestmanager.RequestTask

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

import kotlin.jvm.internal.Ref

class GenreButtonsFailedListener(
    private val alreadyResumed: Ref.BooleanRef,
    private val continuation: Continuation<List<GenreButton>>,
) : RequestTask.OnRequestListenerFailed<Throwable> {

    override fun onFailed(error: Throwable?) {
        // A continuation can be resumed only once, so a set flag makes this call return early.
        if (alreadyResumed.element) return
        alreadyResumed.element = true
        continuation.resumeWithException(error!!)
    }
}
