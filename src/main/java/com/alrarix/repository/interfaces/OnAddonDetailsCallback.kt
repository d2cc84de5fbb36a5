/*
 * Success-or-error callback for addon detail requests.
 */
package com.alrarix.repository.interfaces

interface OnAddonDetailsCallback<T> {
    fun onSuccess(data: T)
    fun onError(error: Throwable?)
}
