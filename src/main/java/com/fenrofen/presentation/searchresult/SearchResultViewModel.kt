/*
 * Drives the Compose search results. onQueryChange replaces the state, then launches a debounced
 * search whose statuses update the state only while the query is unchanged; onCleanSearch cancels
 * and resets. A choice from any section goes through onResultChosen, which adds the item to
 * history and reports the click. It is reported under its own section, or under the history
 * section when it was chosen from history. Radios are looked up in the stations service before
 * playing, and the download checks that album and playlist rows need are answered here.
 */
package com.fenrofen.presentation.searchresult

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrarix.models.AlbumVO
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Radio
import com.alrarix.models.TrackVO
import com.fenrofen.data.repository.album.AlbumDownloadRepositoryImpl
import com.fenrofen.data.repository.playlists.PlaylistDownloadRepositoryImpl
import com.fenrofen.di.common.IODispatcher
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository
import com.fenrofen.domain.search.SearchUseCase
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase
import com.fenrofen.domain.usecase.radio.DartStationUseCaseImpl
import com.fenrofen.entity.common.Status
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Results of the Compose search: queries of two or more characters are searched 500 ms after the
 * last keystroke; searches that find something and chosen results are reported to analytics, and
 * a chosen result goes to the search history.
 */
@HiltViewModel
class SearchResultViewModel @Inject constructor(
    @IODispatcher private val dispatcher: CoroutineDispatcher,
    private val searchUseCase: SearchUseCase,
    private val darstationsUseCase: DartStationUseCaseImpl,
    val imageManagerRepo: ImageManagerRepository,
    private val playlistDownloadRepositoryImpl: PlaylistDownloadRepositoryImpl,
    private val albumDownloadRepositoryImpl: AlbumDownloadRepositoryImpl,
    private val firebaseEngagementUseCase: FirebaseEngagementUseCase
) : ViewModel() {

    /**
     * Replaced as a whole on each keystroke, so old results and messages vanish as soon as the
     * query changes.
     */
    private val _searchData = MutableStateFlow(SearchResultData())
    val searchData: StateFlow<SearchResultData> = _searchData

    /**
     * The running debounced search; at most one runs at a time because every new query or clear
     * cancels it first.
     */
    private var job: Job? = null

    fun onQueryChange(query: String) {
        job?.cancel()
        // A one-character query shows no spinner and starts nothing; for "a", length 1 fails > 1,
        // while "ab" sets isLoading at once, before the delay.
        _searchData.value = SearchResultData(query = query, isLoading = query.length > 1)
        if (query.length > 1) {
            job = viewModelScope.launch(dispatcher) {
                // Cancelling the job during this delay ends it before any search starts, which is
                // what debounces typing.
                delay(SEARCH_INPUT_DEBOUNCE)
                searchUseCase.search(query).collect { status ->
                    if (status is Status.Success) sendSearchEvent(query)
                    // update applies the change atomically, and the query check drops an emission
                    // that belongs to an older query; the when has no else branch, so Loading,
                    // Success and Error must be all the Status cases for it to compile.
                    _searchData.update { current ->
                        if (current.query != query) current
                        else when (status) {
                            is Status.Loading -> current.copy(isLoading = true)
                            is Status.Success -> current.copy(isLoading = false, results = status.data)
                            is Status.Error -> current.copy(isLoading = false, message = status.message)
                        }
                    }
                }
            }
        }
    }

    fun onCleanSearch() {
        job?.cancel()
        // Back to the default state: empty query, no results, no message, not loading.
        _searchData.value = SearchResultData()
    }

    fun onTrackClick(isHistory: Boolean, track: TrackVO, tracks: List<TrackVO>, position: Int, query: String) {
        // History and analytics are recorded before playTracks starts playback from position.
        onResultChosen(isHistory, track, SECTION_TRACKS, track.id, track.title.orEmpty(), position, query)
        searchUseCase.playTracks(tracks, position)
    }

    /**
     * Everything chosen in the search but a track: kept in the history and reported; the screen
     * itself opens it.
     */
    fun onItemClick(isHistory: Boolean, item: Any, section: String, id: String, title: String, position: Int, query: String) {
        onResultChosen(isHistory, item, section, id, title, position, query)
    }

    /**
     * Finds the station of a radio result and hands it on ready to play; when the stations
     * service does not list it the result itself is played.
     */
    fun onRadioClick(isHistory: Boolean, radio: Radio, position: Int, query: String, play: (Radio) -> Unit) {
        // A null radio id becomes an empty string for both the report and the station lookup.
        onResultChosen(isHistory, radio, SECTION_RADIOS, radio.radioIdString.orEmpty(), radio.radioName.orEmpty(), position, query)
        viewModelScope.launch(dispatcher) {
            // The lookup runs on the IO dispatcher, and play is then called on Main because it
            // drives the activity.
            val station = darstationsUseCase.getRadio(radio.radioIdString.orEmpty()) ?: radio
            withContext(Dispatchers.Main) { play(station) }
        }
    }

    /**
     * A missing or non-numeric albumId is looked up as 0.
     */
    suspend fun isDownloaded(album: AlbumVO): Boolean =
        albumDownloadRepositoryImpl.isDownloaded(album.albumId?.toIntOrNull() ?: 0)

    suspend fun isDownloaded(playlist: PlaylistVO): Boolean =
        playlistDownloadRepositoryImpl.isDownloaded(playlist.id)

    /**
     * Reports a search that found results.
     */
    private fun sendSearchEvent(query: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query.lowercase())
        firebaseEngagementUseCase.sendEvent(FirebaseAnalytics.Event.SEARCH, bundle)
    }

    private fun onResultChosen(isHistory: Boolean, item: Any, section: String, id: String, title: String, position: Int, query: String) {
        searchUseCase.addToHistory(item)
        // isHistory overrides the section: a track picked from history is reported as
        // SECTION_HISTORY, not SECTION_TRACKS.
        searchUseCase.sendResultClick(if (isHistory) SECTION_HISTORY else section, id, title, position, query)
    }

    /**
     * The section strings are the values sent with result clicks, so changing one changes the
     * reported data.
     */
    companion object {
        private const val SEARCH_INPUT_DEBOUNCE = 500L
        const val SECTION_HISTORY = "search history"
        const val SECTION_TRACKS = "search songs"
        const val SECTION_ALBUMS = "search albums"
        const val SECTION_ARTISTS = "search artists"
        const val SECTION_PLAYLISTS = "search playlists"
        const val SECTION_RADIOS = "search radios"
        const val SECTION_USERS = "search users"
        const val SECTION_PODCASTS = "search podcasts"
    }
}
