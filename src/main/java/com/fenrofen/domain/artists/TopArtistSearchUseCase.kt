/*
 * Runs the predictive search as a callbackFlow. It emits Loading, queues one SearchPredictiveTask
 * limited to artists, maps the answer to unselected ArtistTop cards, and emits one Success or
 * Error before closing. Closing, or the collector leaving, runs awaitClose, which cancels pending
 * requests under this class's tag.
 */
package com.fenrofen.domain.artists

import android.content.Context
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.models.ArtistTop
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.data.tasks.SearchPredictiveTask
import com.fenrofen.entity.common.Status
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Artist search of the artist selector: the predictive search asked for artists only.
 */
class TopArtistSearchUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val requestMusicManager: RequestMusicManager,
    private val apaMetaDataRepository: ApaMetaDataRepository
) {

    /**
     * Loading, then the artists found as selector cards, or an error with the "no results" text.
     */
    fun onPredictiveSearch(query: String): Flow<Status<List<ArtistTop>>> = callbackFlow {
        // Loading is sent before the request is queued, so a collector sees it first.
        trySend(Status.Loading)
        val task = SearchPredictiveTask(context)
        task.setQuery(query)
        // Asks for up to 20 artists, and the zeros below ask for no albums, tracks, playlists,
        // radios or users.
        task.setMaxResultsArtist(MAX_ARTISTS)
        task.setMaxResultsAlbums(0)
        task.setMaxResultsTracks(0)
        task.setMaxResultsPlaylist(0)
        task.setMaxResultsRadios(0)
        task.setMaxResultsUsers(0)
        // awaitClose cancels by this tag, which covers any pending request carrying it, including
        // one from an earlier search.
        task.setTag(TAG)
        // A null artist list and null fields become empty values, and every card starts unselected
        // (false).
        task.setOnRequestSuccess { results ->
            val artists = results.artists.orEmpty().map { artist ->
                ArtistTop(artist.artistId.orEmpty(), artist.name.orEmpty(), artist.picture.orEmpty(), false)
            }
            // An empty result gives the same Error and no-results text as a failed request, so a
            // collector cannot tell the two apart by status.
            trySend(
                if (artists.isEmpty()) Status.Error(apaMetaDataRepository.getApaText(NO_RESULTS_KEY))
                else Status.Success(artists)
            )
            // Closing after the single answer ends the flow and runs awaitClose.
            close()
        }
        // The error itself is dropped; only the no-results text reaches the collector.
        task.setOnRequestFailed {
            trySend(Status.Error(apaMetaDataRepository.getApaText(NO_RESULTS_KEY)))
            close()
        }
        requestMusicManager.addRequest(task)
        // awaitClose keeps the flow open until close or cancellation. callbackFlow throws
        // IllegalStateException if its block returns without it.
        awaitClose { requestMusicManager.cancelPendingRequests(TAG) }
    }

    companion object {
        private const val TAG = "TopArtistSearchUseCase"
        private const val MAX_ARTISTS = 20
        private const val NO_RESULTS_KEY = "title_no_result_search"
    }
}
