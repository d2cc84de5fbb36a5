/*
 * Loads the top artists one page at a time from ArtistTopRepositoryImpl and bridges its callback
 * into a suspend function.
 */
package com.fenrofen.domain.artists

import android.content.Context
import com.alrarix.models.ArtistTop
import com.alrarix.repository.ArtistTopRepositoryImpl
import com.alrarix.repository.interfaces.ArtistTopRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The top artists offered to pick favourites from, page by page.
 */
class TopArtistPagingRepository @Inject constructor(
    @ApplicationContext context: Context
) {
    /**
     * Built once when this class is constructed, on the application context. Every getTopArtists
     * call goes through this one instance.
     */
    private val artistTopRepository: ArtistTopRepository = ArtistTopRepositoryImpl(context)

    /**
     * Page number page of at most size artists; failures are thrown.
     */
    suspend fun getTopArtists(page: Int, size: Int): List<ArtistTop> =
        suspendCancellableCoroutine { continuation ->
            artistTopRepository.getArtistTopByPagination(
                page,
                size,
                object : ArtistTopRepository.OnArtistTopRepositoryCallback<ArrayList<ArtistTop>> {
                    // The ArrayList from the callback becomes the List result as it is.
                    override fun onSuccess(data: ArrayList<ArtistTop>) {
                        continuation.resume(data)
                    }

                    override fun onError(error: Throwable?) {
                        // A null error still fails the call, with an IllegalStateException
                        // carrying "top artists", so the caller always receives a Throwable from
                        // this path.
                        continuation.resumeWithException(error ?: IllegalStateException("top artists"))
                    }
                }
            )
        }
}
