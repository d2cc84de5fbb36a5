/*
 * Gives the artist selector its starting header from ApaMetaDataRepository. It loads the artists
 * the user follows by turning a FavoriteArtistsTask callback into a suspend call on the shared
 * RequestMusicManager.
 */
package com.fenrofen.domain.artists

import android.content.Context
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.FavoriteArtistsTask
import com.alrarix.models.ArtistVO
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.entity.artists.ArtistSelectorFields
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * What the artist selector starts with: its texts and the artists the user already follows.
 */
class TopArtistInitUseCase @Inject constructor(
    private val apaMetaDataRepository: ApaMetaDataRepository,
    private val requestMusicManager: RequestMusicManager
) {

    /**
     * Uses the same TITLE_KEY as the card header's empty state, so the first header matches what
     * the flow shows while nothing is chosen.
     */
    fun initializeFields(): ArtistSelectorFields =
        ArtistSelectorFields(header = apaMetaDataRepository.getApaText(TopArtistCardInteractionUc.TITLE_KEY))

    /**
     * The user's favourite artists; failures are thrown.
     */
    suspend fun initializeFavoriteArtists(context: Context): List<ArtistVO> =
        suspendCancellableCoroutine { continuation ->
            val task = FavoriteArtistsTask(context)
            task.setOnRequestSuccess { artists -> continuation.resume(artists) }
            task.setOnRequestFailed { error -> continuation.resumeWithException(error) }
            // Both listeners are set before the task is queued, so no answer can arrive unheard.
            // Nothing here cancels the task if the coroutine is cancelled.
            requestMusicManager.addRequest(task)
        }
}
