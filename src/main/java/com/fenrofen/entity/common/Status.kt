package com.fenrofen.entity.common

/**
 * State of a request as a flow reports it: in progress, done with its data, or failed with a
 * message for the user.
 */
sealed class Status<out T> {
    object Loading : Status<Nothing>()

    data class Success<out T>(val data: T) : Status<T>()

    data class Error(val message: String) : Status<Nothing>()
}
