package com.fenrofen.domain.search

import com.alrarix.models.NewSearchPredictiveResults
import com.alrarix.models.TrackVO
import com.fenrofen.entity.common.Status
import kotlinx.coroutines.flow.Flow

/**
 * Search of the Compose search screen: the catalogue online, the downloads offline.
 */
interface SearchUseCase {

    /**
     * Loading, then the results, or an error carrying the "no results" text when nothing
     * matched or the request failed.
     */
    fun search(query: String): Flow<Status<NewSearchPredictiveResults>>

    /**
     * Puts a chosen result (track, album, artist, playlist, radio, user or podcast) at the top of
     * the search history.
     */
    fun addToHistory(item: Any)

    /**
     * Plays tracks from position, with shuffle off.
     */
    fun playTracks(tracks: List<TrackVO>, position: Int)

    /**
     * Reports a chosen result to analytics with the query that found it.
     */
    fun sendResultClick(section: String, id: String, title: String, position: Int, query: String)
}
