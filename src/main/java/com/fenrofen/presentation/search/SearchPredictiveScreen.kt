/*
 * Builds the search landing screen: a profile header, an optional ad, the search box, and, while
 * the query is at most one character long, the search history and a grid of genres. The public
 * SearchPredictiveScreen reads the state flows of both view models and triggers the first loads.
 * It then hands plain values to the private overload of the same name, which picks the layout from
 * the offline flag. Offline, only history is shown; online, history and a heading become the
 * header of the genre grid. HistoryItem sends each history entry to the section composable for its
 * model type.
 */
package com.fenrofen.presentation.search

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alrarix.interfaces.ResponsiveUICallback
import com.alrarix.models.AlbumVO
import com.alrarix.models.ArtistVO
import com.alrarix.models.Genre
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.Radio
import com.alrarix.models.TrackVO
import com.alrarix.models.UserVO
import com.fenrofen.presentation.searchresult.AlbumResultSection
import com.fenrofen.presentation.searchresult.ArtistResultSection
import com.fenrofen.presentation.searchresult.PlayListResultSection
import com.fenrofen.presentation.searchresult.PodcastResultSection
import com.fenrofen.presentation.searchresult.RadioResultSection
import com.fenrofen.presentation.searchresult.SearchResultViewModel
import com.fenrofen.presentation.searchresult.SearchScreen
import com.fenrofen.presentation.searchresult.TrackResultSection
import com.fenrofen.presentation.searchresult.UserResultSection
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.cover_xs
import com.fenrofen.ui.designtokens.cover_xxxxs
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.margin_xxs
import com.fenrofen.ui.designtokens.margin_xxxs
import com.fenrofen.ui.view.AdComponent
import com.fenrofen.ui.view.CmOutlinedDarkButtonSM
import com.fenrofen.ui.view.HeaderComponent
import com.fenrofen.ui.view.HeadingXS
import com.fenrofen.ui.view.TextMD
import com.fenrofen.utils.isValidString
import com.fenrofen.utils.ui.CmWindow
import com.fenrofen.utils.ui.rememberCmWindow

/**
 * Key passed to CmAdUnit to look up this screen's ad unit.
 */
const val screenName = "NewSearchPredictiveFragment"

@Composable
fun CmAdUnit(
    viewModel: SearchPredictiveViewModel,
    context: Context,
    screenName: String
) {
    // The ad unit is looked up by screen name, and nothing is drawn when the lookup returns null;
    // the parameter shadows the top-level constant of the same name.
    val addUnit = viewModel.getAddUnit(screenName)
    addUnit?.let { AdComponent(context, it) }
}

@Composable
fun GenreItem(
    genre: Genre,
    gradientColors: List<Color>,
    onGenreClick: (Genre) -> Unit = {}
) {
    // Fixed 79dp tile; the click reports the whole Genre back to the caller, so the tile itself
    // holds no navigation logic.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(79.dp)
            .focusable(enabled = true)
            .clickable(enabled = true) {
                onGenreClick.invoke(genre)
            }
    ) {

        // The gradient fills the whole card behind the centred genre name, using whatever color
        // list the caller picked for this tile.
        Box(
            modifier = Modifier
                .background(
                    Brush.linearGradient(
                        colors = gradientColors
                    )
                )
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            TextMD(
                modifier = Modifier,
                text = genre.genreName,
                color = StyleDictionaryColor.color_neutral_cero_0d7,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun GenresGrid(
    horizontalPadding: Dp = 0.dp,
    columns: Int,
    genres: List<Genre>,
    getGradientColors: (Int) -> List<Color>,
    onGenreClick: (Genre) -> Unit = {},
    state: LazyGridState = rememberLazyGridState(),
    header: (@Composable () -> Unit)? = null
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = horizontalPadding,
                top = margin_xs,
                end = horizontalPadding
            ),
        state = state,
        horizontalArrangement = Arrangement.spacedBy(margin_xxs),
        verticalArrangement = Arrangement.spacedBy(margin_xxs)
    ) {
        // The header takes a full row (maxLineSpan), so with columns = 2 and five genres the grid
        // has one header row, then three genre rows of 2, 2 and 1.
        header?.let {
            item(span = { GridItemSpan(maxLineSpan) }) { it() }
        }

        // Lazy grid keys must be unique, so two genres with the same genreAlias would make the
        // grid throw; the gradient is chosen by position, so a genre's colors change if the list
        // order changes.
        items(
            count = genres.size,
            key = { genres[it].genreAlias }
        ) { index ->
            GenreItem(genres[index], getGradientColors(index), onGenreClick)
        }
    }
}

@Composable
fun HistoryHeader(
    headerText: String,
    buttonText: String,
    buttonAction: () -> Unit
) {
    Row(
        modifier = Modifier.padding(top = margin_xxs),
        verticalAlignment = Alignment.CenterVertically
    ) {

        HeadingXS(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(top = margin_xxxs),
            text = headerText,
            color = StyleDictionaryColor.color_neutral_cero_0d7
        )

        // The weighted spacer takes the free width, pushing the button to the end of the row.
        Spacer(modifier = Modifier.weight(1f))

        // The clear button is drawn only when buttonText passes isValidString, so an unusable
        // label hides the action entirely.
        if (buttonText.isValidString()) {

            CmOutlinedDarkButtonSM(
                modifier = Modifier
                    .width(cover_xs)
                    .height(cover_xxxxs),
                isEnabled = true,
                buttonText = buttonText,
                action = { buttonAction() }
            )
        }
    }
}

@Composable
fun HistoryItem(
    item: Any,
    viewModel: SearchResultViewModel,
    context: Context
) {
    // Each history entry is dispatched by its runtime type to the matching result section with
    // isHistory = true and an empty query; entries of any other type draw nothing.
    when (item) {

        is TrackVO -> {
            // Tracks are the only type given a list and position 0, a one-element list holding
            // just this track; every other section receives position -1.
            TrackResultSection(
                isHistory = true,
                item = item,
                items = listOf(item),
                position = 0,
                query = "",
                viewModel = viewModel
            )
        }

        is AlbumVO -> {
            AlbumResultSection(
                isHistory = true,
                item = item,
                position = -1,
                viewModel = viewModel,
                query = ""
            )
        }

        is PlaylistVO -> {
            PlayListResultSection(
                isHistory = true,
                item = item,
                position = -1,
                viewModel = viewModel,
                query = ""
            )
        }

        is ArtistVO -> {
            ArtistResultSection(
                isHistory = true,
                item = item,
                position = -1,
                viewModel = viewModel,
                query = ""
            )
        }

        is Radio -> {
            RadioResultSection(
                isHistory = true,
                item = item,
                position = -1,
                viewModel = viewModel,
                context = context,
                query = ""
            )
        }

        is UserVO -> {
            UserResultSection(
                isHistory = true,
                item = item,
                position = -1,
                viewModel = viewModel
            )
        }

        is Podcast -> {
            PodcastResultSection(
                isHistory = true,
                item = item,
                position = -1,
                viewModel = viewModel
            )
        }

        else -> {}
    }
}

@Composable
fun HistoryList(
    headerText: String,
    buttonText: String,
    buttonAction: () -> Unit,
    historyItems: List<Any>,
    viewModel: SearchResultViewModel,
    context: Context
) {
    HistoryHeader(headerText, buttonText, buttonAction)

    // Items are composed eagerly inside the caller's layout rather than lazily, so every history
    // entry is composed at once.
    historyItems.forEach { history ->
        HistoryItem(history, viewModel, context)
    }
}

@Composable
fun SearchPredictiveScreen(
    viewModel: SearchPredictiveViewModel,
    searchResultViewModel: SearchResultViewModel,
    uiCallback: ResponsiveUICallback
) {

    val context = LocalContext.current
    val cmWindow = rememberCmWindow()
    // Header and button labels are read directly from the view model on each composition, not
    // collected from a flow.
    val headerText = viewModel.headerText.value
    val buttonText = viewModel.buttonText.value
    val letterValue = viewModel.letterValue.collectAsState()
    // The offline flag is recomputed on every recomposition, but the effects below keyed on Unit
    // only see the value from the first composition.
    val isOffline = viewModel.offlineUseCase.isOfflineMode(context)

    var isSearchComponentClicked by rememberSaveable {
        mutableStateOf(false)
    }

    val searchData = searchResultViewModel.searchData.collectAsState()

    // Passed to SearchScreen as its close callback: it stores the flag and clears the current
    // search through the result view model.
    fun onCloseSection(value: Boolean) {
        isSearchComponentClicked = value
        searchResultViewModel.onCleanSearch()
    }

    // Runs once, when the screen enters composition, so initValues sees only the window size at
    // that moment.
    LaunchedEffect(key1 = Unit) {
        viewModel.initValues(cmWindow.isLarge())
    }

    val listGenres = viewModel.listGenres.collectAsState()

    // Genres are requested only if the screen starts online; going online later does not trigger
    // this fetch again.
    LaunchedEffect(Unit) {
        if (!isOffline) { viewModel.getGenres() }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The title comes from the collected letterValue flow, and tapping the header's navigation
        // goes to the profile through the UI callback.
        HeaderComponent(
            title = letterValue.value,
            isSubscribed = false,
            imageUrl = "",
            isOfflineMode = true,
            isAudioTypeSQ = true,
            mImageManager = viewModel.imageManagerRepo,
            navigationCallback = { uiCallback.redirectProfileActivity() }
        )

        Column(
            modifier = Modifier
                .background(StyleDictionaryColor.color_neutral_mil_0d7)
                .padding(horizontal = margin_xs)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The ad sits above the search box, inside the padded background column.
            CmAdUnit(viewModel, context, screenName)

            SearchScreen(
                cmWindow,
                searchData.value, ::onCloseSection, searchResultViewModel
            )

            // For longer queries this when has no branch, so nothing follows SearchScreen in this
            // column.
            when {

                // History and genres are shown while the query has at most one character
                searchData.value.query.isEmpty() || searchData.value.query.length <= 1
                -> {
                    // Collected inside the branch, so history is observed only while the
                    // short-query content is on screen.
                    val searchHistory = viewModel.searchHistory.collectAsState()

                    // Because this branch leaves composition when the query grows past one
                    // character, the effect runs again each time the query shrinks back, reloading
                    // the history.
                    LaunchedEffect(Unit) {
                        viewModel.getSearchHistory(isOffline)
                    }

                    // Resolves to the private overload, chosen by its parameter list.
                    SearchPredictiveScreen(
                        window = cmWindow,
                        callback = uiCallback,
                        genres = listGenres.value,
                        headerText = headerText,
                        buttonText = buttonText,
                        buttonAction = {
                            viewModel.clearHistory()
                            viewModel.getSearchHistory(isOffline)
                        },
                        history = searchHistory.value,
                        context = context,
                        isOffline = isOffline,
                        viewModel = viewModel,
                        searchResultViewModel = searchResultViewModel
                    )
                }
            }
        }
    }
}

@Composable
private fun SearchPredictiveScreen(
    window: CmWindow,
    callback: ResponsiveUICallback,
    genres: List<Genre>,
    headerText: String,
    buttonText: String,
    buttonAction: () -> Unit,
    history: List<Any>,
    context: Context,
    isOffline: Boolean,
    viewModel: SearchPredictiveViewModel,
    searchResultViewModel: SearchResultViewModel
) {

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The offline flag decides the whole layout; genres are never shown in offline mode.
        when (isOffline) {
            true -> {
                // Offline with an empty history leaves this column blank.
                if (history.isNotEmpty()) {
                    HistoryList(
                        headerText,
                        buttonText,
                        buttonAction,
                        history,
                        searchResultViewModel,
                        context
                    )
                }
            }

            else -> {
                // Column count comes from the view model based on orientation, and genre clicks go
                // to the view model together with the UI callback.
                GenresGrid(
                    columns = viewModel.getNumberGrid(window.isLandscape()),
                    genres = genres,
                    getGradientColors = { index ->
                        viewModel.getGradientColors(index)
                    },
                    onGenreClick = { genre ->
                        viewModel.onGenreClick(genre, callback)
                    },
                    header = {
                        Column {
                            // History and the heading sit in the grid's full-width header, so they
                            // scroll together with the genres instead of being pinned above them.
                            if (history.isNotEmpty()) {
                                HistoryList(
                                    headerText,
                                    buttonText,
                                    buttonAction,
                                    history,
                                    searchResultViewModel,
                                    context
                                )
                            }

                            // The heading text is fetched by key from the metadata repository each
                            // time the header is composed.
                            HeadingXS(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = margin_xs),
                                text = viewModel.apaMetaDataRepository.getApaText(
                                    "most_searched_genders"
                                ),
                                color = StyleDictionaryColor.color_neutral_cero_0d7,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                )
            }
        }
    }
}
