/*
 * Drives an artist-picking screen. It pages top artists from a shared data source into a
 * StateFlow, runs a debounced predictive search into a separate SearchData flow, and records card
 * selections through the card-interaction use case. Artists picked from search results are
 * inserted into or removed from the data source's currentArtists list. That same list is filtered
 * by the clicked card ids in onNextClick and cut to its first five entries in onSkipClick.
 * initializeViewModel fills the fields, the paging flow and the favorites list that the later
 * actions read.
 */
package com.fenrofen.presentation.artists.presentation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.alrarix.models.ArtistTop
import com.alrarix.models.ArtistVO
import com.fenrofen.di.common.IODispatcher
import com.fenrofen.domain.artists.TopArtistCardInteractionUc
import com.fenrofen.domain.artists.TopArtistInitUseCase
import com.fenrofen.domain.artists.TopArtistSearchUseCase
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository
import com.fenrofen.domain.usecase.artists.TopArtistDataSource
import com.fenrofen.entity.artists.ArtistSelectorFields
import com.fenrofen.entity.artists.ArtistSelectorResponse
import com.fenrofen.entity.artists.SearchData
import com.fenrofen.entity.common.Status
import com.fenrofen.utils.isValidString
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ArtistSelectorViewModel @Inject constructor(
    @IODispatcher private val dispatcher: CoroutineDispatcher,
    private val topArtistDataSource: TopArtistDataSource,
    private val topArtistInitUseCase: TopArtistInitUseCase,
    private val topArtistCardIntUc: TopArtistCardInteractionUc,
    private val topArtistSearchUseCase: TopArtistSearchUseCase,
    val imageManagerRepository: ImageManagerRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Set true on the first emitted page, so later calls to initializeViewModel skip the fetch.
     */
    private var fetchedTopArtists = false
    /**
     * Covers the gap between launching the pager and its first emission, so a second
     * initializeViewModel call in that window does not start another fetch.
     */
    private var isFetchingTopArtists = false

    /**
     * Read once from the "startedFrom" saved-state key and is null when absent; both responses
     * pass it through unchanged.
     */
    val origin: String? = savedStateHandle["startedFrom"]

    companion object {
        private const val SEARCH_INPUT_DEBOUNCE = 600L
        /**
         * Favorites go into the skip response only when at least this many were loaded; with 2
         * favorites, onSkipClick returns the response without them.
         */
        private const val REQUIRED_FAVORITE_ARTIST_RANGE = 3
    }

    var artistSelectorFields: MutableState<ArtistSelectorFields> =
        mutableStateOf(ArtistSelectorFields())
        private set

    /**
     * Holds the pending debounced search; only onQueryChange assigns it, and both onQueryChange
     * and onCleared cancel it.
     */
    private var job: Job? = null

    val clickedCardIds: StateFlow<List<String>>
        get() = topArtistCardIntUc.cardIds

    private val _artists: MutableStateFlow<PagingData<ArtistTop>> =
        MutableStateFlow(value = PagingData.empty())
    val artists: StateFlow<PagingData<ArtistTop>>
        get() = _artists

    private val favoriteArtists: MutableList<ArtistVO> = mutableListOf()

    private val _searchData: MutableStateFlow<SearchData> = MutableStateFlow(SearchData())
    val searchData: StateFlow<SearchData>
        get() = _searchData

    fun initializeViewModel(context: Context) {
        // The screen name is reported on every call, while the paging fetch below runs only once
        // and the favorites are reloaded every time.
        topArtistCardIntUc.screenName(context)
        if (!isFetchingTopArtists && !fetchedTopArtists) {
            isFetchingTopArtists = true
            artistSelectorFields.value = topArtistInitUseCase.initializeFields()
            viewModelScope.launch(dispatcher) {
                // collectLatest keeps collecting for the scope's lifetime, so each new PagingData
                // replaces the value and both flags are reset on every emission.
                getTopArtists().collectLatest { pagingData ->
                    _artists.value = pagingData
                    fetchedTopArtists = true
                    isFetchingTopArtists = false
                }
            }
        }
        initializeFavoriteArtists(context)
    }

    fun onCardClicked(artistId: String, artistName: String) {
        viewModelScope.launch(dispatcher) {
            topArtistCardIntUc.onCardClick(artistId, artistName)
            // Each click starts a collector that copies every emitted header into the fields and
            // keeps the other fields as they are.
            topArtistCardIntUc.headerFromArtistCountSelection
                .collectLatest { header ->
                    artistSelectorFields.value = artistSelectorFields.value.copy(header = header)
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun onNextClick(): ArtistSelectorResponse {
        topArtistCardIntUc.eventNextClick()
        return ArtistSelectorResponse(
            artists = this.selectedArtists,
            origin = origin,
            favoriteArtists = favoriteArtists
        )
    }

    fun onQueryChange(query: String) {
        job?.cancel()
        // The query is stored and any old message is cleared before branching, so the checks below
        // already see the new query.
        _searchData.value = _searchData.value.copy(query = query, message = "")
        when {
            // Only queries that pass isValidString and have two or more characters start a search;
            // "a" falls through to the next branch.
            query.isValidString() && query.length > 1 -> {
                if (!_searchData.value.isLoading) {
                    _searchData.value = _searchData.value.copy(isLoading = true)
                }
                job = viewModelScope.launch(SupervisorJob() + dispatcher) {
                    // A keystroke within 600 ms cancels this job before the delay ends, so only
                    // the last query in a burst reaches the search.
                    delay(SEARCH_INPUT_DEBOUNCE)
                    onSearchArtistsByQuery(query)
                }
            }

            // Reached for a valid one-character query: the spinner stops but the text stays. Any
            // other query resets SearchData entirely.
            _searchData.value.query.isValidString() ->
                _searchData.value = _searchData.value.copy(isLoading = false)

            else -> onCleanSearch()
        }
    }

    fun onSearchedCardClicked(artist: ArtistTop) {
        // The returned flag tells whether the card is now selected, which decides between
        // inserting the artist at the front and removing it.
        val isCardSelected: Boolean = topArtistCardIntUc.setCardId(artist.idArtist)
        viewModelScope.launch(dispatcher) {
            if (isCardSelected) {
                topArtistDataSource.currentArtists.add(0, artist)
            } else {
                removeElementFromList(artist)
            }
        }
    }

    fun onCleanSearch() {
        _searchData.value = SearchData()
    }

    fun onSkipClick(): ArtistSelectorResponse {
        topArtistCardIntUc.eventSkipClick()
        val dataResponse: ArtistSelectorResponse = ArtistSelectorResponse(
            artists = topArtistDataSource.currentArtists.take(5),
            skipped = true,
            origin = origin
        )
        return if (favoriteArtists.size >= REQUIRED_FAVORITE_ARTIST_RANGE) {
            dataResponse.copy(favoriteArtists = favoriteArtists)
        } else dataResponse
    }

    private fun initializeFavoriteArtists(context: Context) {
        viewModelScope.launch(dispatcher) {
            kotlin.runCatching {
                val artists = topArtistInitUseCase.initializeFavoriteArtists(context)
                favoriteArtists.clear()
                // The list is cleared only after the fetch succeeds, so a failure caught below
                // leaves the previous favorites in place.
                favoriteArtists.addAll(artists)
            }.onFailure {
                it.stackTraceToString()
            }
        }
    }

    /**
     * Get top artists
     */
    private fun getTopArtists() =
        Pager(
            config = PagingConfig(pageSize = 100),
            pagingSourceFactory = { topArtistDataSource }
        ).flow
            .cachedIn(viewModelScope)

    /**
     * Keeps currentArtists order, so artists picked from search, which are inserted at index 0,
     * come first in the next-click response.
     */
    private val selectedArtists: List<ArtistTop>
        get() {
            val artistTopFilteredList: List<String> = this.clickedCardIds.value

            return topArtistDataSource.currentArtists.filter {
                artistTopFilteredList.contains(it.idArtist)
            }
        }

    private fun removeElementFromList(artist: ArtistTop) {
        // Matches on id or name and removes only the first match.
        val artistInList = topArtistDataSource.currentArtists.find { currentArtist ->
            currentArtist.idArtist == artist.idArtist || currentArtist.name == artist.name
        }
        artistInList?.let { topArtistDataSource.currentArtists.remove(it) }
    }

    private suspend fun onSearchArtistsByQuery(query: String) {
        // Statuses are dropped when the stored query has changed since this search began, so a
        // superseded search cannot overwrite newer results or loading state.
        topArtistSearchUseCase.onPredictiveSearch(query)
            .collectLatest { status ->
                _searchData.update { current ->
                    if (current.query != query) current
                    else when (status) {
                        is Status.Loading -> current.copy(isLoading = true)

                        is Status.Success -> current.copy(
                            data = status.data,
                            isLoading = false
                        )

                        is Status.Error -> current.copy(
                            isLoading = false,
                            message = status.message
                        )
                    }
                }
            }
    }
}
