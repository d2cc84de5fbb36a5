/*
 * Success half of the genre-button continuation bridge: if the flag is unset it claims the flag,
 * then resumes the caller with the list when isValidList accepts it, or with an
 * IllegalArgumentException otherwise.
 */
package com.fenrofen.domain.usecase.home.new_home

import com.alrarix.models.GenreButton
import com.alrarix.requestmanager.RequestTask
import com.fenrofen.utils.isValidList

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlin.jvm.internal.Ref

class GenreButtonsSuccessListener(
    private val alreadyResumed: Ref.BooleanRef,
    private val continuation: Continuation<List<GenreButton>>,
) : RequestTask.OnRequestListenerSuccess<List<GenreButton>> {

    override fun onSuccess(genreButtons: List<GenreButton>) {
        if (alreadyResumed.element) return

        // The flag is set before the validity check, so a rejected list still counts as the one
        // resumption, and any callback sharing this flag then returns early.
        alreadyResumed.element = true
        if (genreButtons.isValidList()) {
            continuation.resume(genreButtons)
        } else {
            continuation.resumeWithException(IllegalArgumentException("the data is empty"))
        }
    }
}
