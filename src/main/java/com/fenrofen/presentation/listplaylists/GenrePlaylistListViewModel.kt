/*
 * Holds the state for a screen that lists playlists by genre: the genre list, the selected genre
 * and a paged playlist stream for it. getGenres fetches the genres, derives a default genre and a
 * display list, and picks the default when no genre is chosen yet. Changing genre cancels
 * filterJob and starts a new getPlaylists collection, which pushes each PagingData into
 * _playlists. isTablet is read by getGenres, otherListGenres and getNumberGrid, so initValues must
 * run before them to take effect.
 */
package com.fenrofen.presentation.listplaylists

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.alrarix.managers.ApaManager
import com.alrarix.models.Genre
import com.alrarix.models.PlaylistVO
import com.fenrofen.di.common.IODispatcher
import com.fenrofen.domain.listplaylists.GenrePlaylistUseCaseImpl
import com.fenrofen.domain.repository.home.new_home.HomeRepository
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository
import com.fenrofen.domain.usecase.common.ProgrammaticAdsConfigUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class GenrePlaylistListViewModel @Inject constructor(
    @IODispatcher private val dispatcher: CoroutineDispatcher,
    private val programmaticUseCase: ProgrammaticAdsConfigUseCase,
    private val homeRepository: HomeRepository,
    private val genreUseCase: GenrePlaylistUseCaseImpl,
    private val imageManagerRepository: ImageManagerRepository,
    private val apaManager: ApaManager
) : ViewModel() {

    /**
     * Unfiltered genres from the last getGenres call; it stays empty until that call finishes, so
     * originalListFilters and otherListGenres return empty results before then.
     */
    private var originalListGenre = listOf<Genre>()
    var defaultGenre = Genre()
        private set
    private var isTablet = false

    private val _playlists = MutableStateFlow(PagingData.empty<PlaylistVO>())

    /**
     * Holds the one running playlist collection. getPlaylists suspends for as long as it collects,
     * so the old job must be cancelled before a new one starts, or two genres would both write
     * into _playlists.
     */
    private var filterJob: Job? = null

    val genreSelected: MutableState<Genre> =
        mutableStateOf(Genre())

    val filterSelected: MutableState<Boolean> =
        mutableStateOf(false)

    /**
     * Set true by every selectedFilter call and cleared only by resetScroll.
     */
    val updateScroll: MutableState<Boolean> =
        mutableStateOf(false)

    fun getAddUnit(screenName: String): String {
        return programmaticUseCase.findAdUnitIdByScreenName(screenName)
    }

    val playlists: MutableStateFlow<PagingData<PlaylistVO>> get() = _playlists

    fun onLongClickPlaylist(playlistVO: PlaylistVO) {
        homeRepository.play(playlistVO)
    }

    fun selectedFilter(genre: Genre) {
        updateScroll.value = true
        filterJob?.cancel()
        filterJob = viewModelScope.launch(dispatcher) {
            // A genre whose alias is "general" counts as no filter, so filterSelected is false for
            // it.
            filterSelected.value = genre.genreAlias != "general"
            genreSelected.value = genre
            getPlaylists()
        }
    }

    /**
     * Suspends for as long as the paging flow keeps emitting, and each emission replaces the value
     * in _playlists. cachedIn keeps loaded pages while this collection runs, so new collectors of
     * _playlists reuse them; cancelling the collection releases them.
     */
    suspend fun getPlaylists() = coroutineScope {
        genreUseCase.getPlaylistByGenre(genreSelected.value.genreAlias)
            .distinctUntilChanged()
            .cachedIn(this)
            .collect { pagingData ->
                _playlists.update { pagingData }
            }
    }

    private val _listGenres = MutableStateFlow<List<Genre>>(listOf())

    fun getGenres() {
        viewModelScope.launch(dispatcher) {
            originalListGenre = genreUseCase.getGenres()
            defaultGenre = genreUseCase.filterGenreDefault(originalListGenre)
            _listGenres.value = genreUseCase.filterGenre(originalListGenre, isTablet)
            // Only applies the default when no genre has been chosen (alias null or empty). A
            // genre picked earlier is kept, and its playlists are not reloaded here.
            if (genreSelected.value.genreAlias.isNullOrEmpty()) {
                genreSelected.value = defaultGenre
                filterJob?.cancel()
                // This launch is a child of the getGenres coroutine, so it inherits the IO
                // dispatcher.
                filterJob = launch { getPlaylists() }
            }
        }
    }

    fun getImageManagerRepository(): ImageManagerRepository {
        return imageManagerRepository
    }

    val moreGenres: Genre get() = genreUseCase.genreMore()

    val listGenres: StateFlow<List<Genre>> get() = _listGenres

    val originalListFilters get() = originalListGenre

    val otherListGenres get() = genreUseCase.getOthersListGenre(originalListGenre, isTablet)

    /**
     * Reads the metadata string under the key TITLE on every access.
     */
    val title: String get() = apaManager.metadata.getString(TITLE)

    fun initValues(isTablet: Boolean) {
        this.isTablet = isTablet
    }

    fun resetFilter() {
        selectedFilter(defaultGenre)
    }

    fun resetScroll() {
        updateScroll.value = false
    }

    /**
     * Worked values: a tablet in landscape gets 6 columns and a tablet in portrait gets 5. A phone
     * gets 3 in either orientation.
     */
    fun getNumberGrid(isLandscape: Boolean): Int {
        return if (isTablet) {
            if (isLandscape)
                SIZE_GRID_TABLET_LANDSCAPE
            else
                SIZE_GRID_TABLET
        } else
            SIZE_GRID_MOBILE
    }

    companion object {
        const val SIZE_GRID_MOBILE = 3
        const val SIZE_GRID_TABLET = 5
        const val SIZE_GRID_TABLET_LANDSCAPE = 6
        const val TITLE = "menu_playlists"
    }
}
