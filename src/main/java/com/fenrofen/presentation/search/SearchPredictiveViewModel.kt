/*
 * Holds the state of the search screen shown before typing, as Compose state and StateFlows. The
 * history header and clear-button texts are fetched from the APA metadata repository when the view
 * model is built. Genres and history load on the injected IO dispatcher into their flows. A genre
 * tap is reported to analytics before it navigates. isTablet and isOffline are written by
 * initValues and getSearchHistory and read later by getNumberGrid and clearHistory, so those
 * writers must run first.
 */
package com.fenrofen.presentation.search

import android.graphics.Color.parseColor
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrarix.adapters.getColorsEnd
import com.alrarix.adapters.getColorsStart
import com.alrarix.interfaces.ResponsiveUICallback
import com.alrarix.models.Genre
import com.draralor.imk.application.MyApplication
import com.draralor.imk.model.User
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.di.common.IODispatcher
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository
import com.fenrofen.domain.search.GenresUseCase
import com.fenrofen.domain.usecase.common.OfflineUseCaseImpl
import com.fenrofen.domain.usecase.common.ProgrammaticAdsConfigUseCase
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase
import com.fenrofen.presentation.fragments.navigation.RootNavigation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The search screen before the user types: the genres to browse and the search history.
 */
@HiltViewModel
class SearchPredictiveViewModel @Inject constructor(
    @IODispatcher private val dispatcher: CoroutineDispatcher,
    val offlineUseCase: OfflineUseCaseImpl,
    val apaMetaDataRepository: ApaMetaDataRepository,
    private val firebaseEngagementUseCase: FirebaseEngagementUseCase,
    private val programmaticUseCase: ProgrammaticAdsConfigUseCase,
    val imageManagerRepo: ImageManagerRepository,
    private val genreUseCase: GenresUseCase
) : ViewModel() {

    /**
     * Stays on the phone layout until initValues is called.
     */
    private var isTablet = false
    /**
     * Holds the mode of the last history read; it stays false (online) until getSearchHistory
     * runs.
     */
    private var isOffline = false

    /**
     * Read once when the view model is created; nothing here refreshes it afterwards.
     */
    val headerText: MutableState<String> = mutableStateOf(apaMetaDataRepository.getApaText(HISTORY_TITLE))

    /**
     * Fetched once at construction, like headerText, under the HISTORY_CLEAR key.
     */
    val buttonText: MutableState<String> = mutableStateOf(apaMetaDataRepository.getApaText(HISTORY_CLEAR))

    /**
     * The user's name; the header avatar shows its first letter.
     */
    val letterValue: StateFlow<String> =
        MutableStateFlow(User.loadSharedPreference(MyApplication.getAppContext()).userNameOrEmail)

    /**
     * Stays empty until the first getGenres load completes.
     */
    private val _listGenres = MutableStateFlow<List<Genre>>(emptyList())
    val listGenres: StateFlow<List<Genre>> = _listGenres

    /**
     * Stays empty until getSearchHistory completes, and is emptied again by clearHistory.
     */
    private val _searchHistory = MutableStateFlow<List<Any>>(emptyList())
    val searchHistory: StateFlow<List<Any>> = _searchHistory

    /**
     * Call before getNumberGrid, which reads the device size set here.
     */
    fun initValues(isTablet: Boolean) {
        this.isTablet = isTablet
    }

    /**
     * The screen's ad unit, or null when the configuration has none.
     */
    fun getAddUnit(screenName: String): String? =
        programmaticUseCase.findAdUnitIdByScreenName(screenName).ifEmpty { null }

    /**
     * Each call starts a new load and none cancels an earlier one, so whichever load finishes last
     * sets the list.
     */
    fun getGenres() {
        viewModelScope.launch(dispatcher) {
            _listGenres.value = genreUseCase.getGenres()
        }
    }

    fun getSearchHistory(isOffline: Boolean) {
        // Stored before the launch, so a clearHistory called right after this already targets the
        // new mode even while the load is still running.
        this.isOffline = isOffline
        viewModelScope.launch(dispatcher) {
            _searchHistory.value = genreUseCase.getSearchHistory(isOffline)
        }
    }

    /**
     * Clears the history of the mode (online or offline) it was last read in.
     */
    fun clearHistory() {
        // Runs on the caller's thread, not the IO dispatcher, and empties the list locally instead
        // of reading the history again.
        genreUseCase.clearHistory(isOffline)
        _searchHistory.value = emptyList()
    }

    /**
     * The tile gradient of the genre at index; the palette repeats every seven genres.
     */
    fun getGradientColors(index: Int): List<Color> {
        // start and end are indexed separately, so they may differ in length; for example, with
        // seven start colours, index 9 uses start[9 % 7] = start[2].
        val start = getColorsStart()
        val end = getColorsEnd()
        return listOf(
            Color(parseColor(start[index % start.size])),
            Color(parseColor(end[index % end.size]))
        )
    }

    /**
     * A landscape tablet gets 4 columns, a portrait tablet 3, and a phone always 2.
     */
    fun getNumberGrid(isLandscape: Boolean): Int =
        if (isTablet) {
            if (isLandscape) SIZE_GRID_TABLET_LANDSCAPE else SIZE_GRID_TABLET
        } else SIZE_GRID_MOBILE

    /**
     * Opens the genre's home, as the legacy search does.
     */
    fun onGenreClick(genre: Genre, callback: ResponsiveUICallback) {
        // The analytics event goes out before navigation, with the genre name lowercased and a
        // null name sent as an empty string.
        val bundle = Bundle()
        bundle.putString("content_section", "most searched genres")
        bundle.putString("content_id", genre.genreAlias)
        bundle.putString("content_type", "genre")
        bundle.putString("content_title", genre.genreName.orEmpty().lowercase())
        firebaseEngagementUseCase.sendEvent("select_content", bundle)

        // The tapped genre is rebuilt from its alias and name as the recommendation model's Genre,
        // the type HomeViewModel.onViewCreated accepts, with an empty third argument.
        val args = Bundle()
        args.putParcelable(
            "home_genre",
            com.alrarix.recommendation.model.Genre(genre.genreAlias, genre.genreName, "")
        )
        callback.navigateTo(RootNavigation.HOME, args)
    }

    /**
     * HISTORY_TITLE and HISTORY_CLEAR are keys into the APA texts, not display text.
     */
    companion object {
        const val SIZE_GRID_MOBILE = 2
        const val SIZE_GRID_TABLET = 3
        const val SIZE_GRID_TABLET_LANDSCAPE = 4
        const val HISTORY_TITLE = "recent_recent"
        const val HISTORY_CLEAR = "limpar"
    }
}
