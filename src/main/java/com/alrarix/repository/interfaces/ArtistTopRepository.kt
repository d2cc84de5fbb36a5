/*
 * Declares a paged lookup of top artists that defaults to page 0 with 100 per page.
 */
package com.alrarix.repository.interfaces

import com.alrarix.models.ArtistTop

import java.util.ArrayList

interface ArtistTopRepository {
    fun getArtistTopByPagination(
        pageParam: Int = 0,
        maxCountParam: Int = 100,
        callback: OnArtistTopRepositoryCallback<ArrayList<ArtistTop>>
    )

    /**
     * Contravariant in T, so a callback for a supertype of the list can be passed.
     */
    interface OnArtistTopRepositoryCallback<in T> {
        fun onSuccess(data: T)
        fun onError(error: Throwable?)
    }
}
