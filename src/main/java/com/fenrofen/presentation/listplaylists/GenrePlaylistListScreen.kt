/*
 * Builds a genre screen with a toolbar, an optional ad, a horizontal ribbon of genre filters and a
 * paged grid of playlists, all driven by one GenrePlaylistListViewModel. On first composition it
 * has the view model set itself up for the window size and load genres. The ribbon switches
 * between a selected-genre chip and the full genre row, based on the view model's filterSelected
 * flag. Picking or clearing a filter goes through the view model, while the "more" button passes a
 * genre list and a genre to the caller's onFilterClick. The grid shows a centered loader during a
 * paging refresh, and jumps back to the top whenever the view model raises its scroll flag.
 */
package com.fenrofen.presentation.listplaylists

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.alrarix.models.Genre
import com.alrarix.models.PlaylistVO
import com.fenrofen.ui.designtokens.StyleDictionaryBorders
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.margin_md
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.margin_xxs
import com.fenrofen.ui.view.AdComponent
import com.fenrofen.ui.view.CMLoader
import com.fenrofen.ui.view.CmDarkButtonMD
import com.fenrofen.ui.view.CmSelectedButtonMD
import com.fenrofen.ui.view.Toolbar
import com.fenrofen.utils.ui.CmWindow
import com.fenrofen.utils.ui.rememberCmWindow
import com.draralor.imk.R

/**
 * Key passed to getAddUnit to look up this screen's ad unit.
 */
const val screenName = "HomeFragment"
@Composable
fun GenrePlaylistListScreen(
    viewModel: GenrePlaylistListViewModel,
    window: CmWindow = rememberCmWindow(),
    openPlaylistDetail: (PlaylistVO) -> Unit,
    onFilterClick: (List<Genre>, Genre) -> Unit,
    onBackNavigation: () -> Unit
) {
    val context = LocalContext.current

    // Read on every recomposition; an empty result skips the ad below.
    val addUnit = viewModel.getAddUnit(screenName)
    val paddingByDevice = getPaddingByDevice(window.isLarge())
    // Keyed on Unit, so it runs once per entry into composition; later window changes do not
    // re-run initValues or getGenres.
    LaunchedEffect(Unit) {
        viewModel.initValues(window.isLarge())
        viewModel.getGenres()
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Toolbar(
            true,
            onBackNavigation,
            viewModel.title
        )
        if (addUnit.isNotEmpty()) {
            AdComponent(context, addUnit)
        }
        RibbonGenre(viewModel, paddingByDevice, onFilterClick = onFilterClick)
        GridPlaylists(viewModel, paddingByDevice, openPlaylistDetail, window)
    }
}

@Composable
fun GridPlaylists(
    viewModel: GenrePlaylistListViewModel,
    padding: Dp,
    openPlaylistDetail: (PlaylistVO) -> Unit,
    window: CmWindow
) {
    val playlists: LazyPagingItems<PlaylistVO> = viewModel.playlists.collectAsLazyPagingItems()
    // Only the refresh state is checked, so appends keep the grid visible. Because the grid state
    // is remembered inside the else branch, showing the loader drops it, and the scroll position
    // starts at the top after each refresh.
    if (playlists.loadState.refresh == LoadState.Loading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CMLoader()
        }
    } else {
        val state = rememberLazyGridState()
        // The same column count feeds the GridCells below. For example, 3 columns on a 360dp width
        // gives 360 / 4 = 90dp square covers.
        val sizePlaylist = getSizePlaylist(viewModel.getNumberGrid(window.isLandscape()), window.widthDp)
        val updateScroll: MutableState<Boolean> = viewModel.updateScroll
        // Restarts whenever the flag's value changes. When it is true, the grid scrolls to item 0
        // and resetScroll is called, so a later true can trigger the scroll again.
        LaunchedEffect(updateScroll.value){
            if (updateScroll.value) {
                state.scrollToItem(0)
                viewModel.resetScroll()
            }
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(viewModel.getNumberGrid(window.isLandscape())),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = padding),
                state = state,
                verticalArrangement = Arrangement.spacedBy(margin_xs),
                horizontalArrangement = Arrangement.spacedBy(margin_xs),
            ) {
                // Items are created by count, and only the index is handed to GridPlaylistItem,
                // which receives the whole paging list.
                items(playlists.itemCount) {
                    GridPlaylistItem(
                        playlists,
                        window,
                        sizePlaylist,
                        viewModel,
                        openPlaylistDetail,
                        it
                    )
                }
            }
        }
    }
}

@Composable
fun RibbonGenre(
    viewModel: GenrePlaylistListViewModel,
    padding: Dp,
    onFilterClick: (List<Genre>, Genre) -> Unit
) {
    val state = rememberLazyListState()
    val modifier = Modifier
        .fillMaxWidth()
        .padding(start = padding, end = padding, bottom = margin_xs)

    // In selected mode the ribbon shows only the chosen genre and a "more" button. Otherwise it
    // shows the full genre list.
    if (viewModel.filterSelected.value) {
        val genreSelected: MutableState<Genre> = viewModel.genreSelected
        Row(
            modifier = modifier,
            Arrangement.Start,
            Alignment.Top,
        ) {

            CmSelectedButtonMD(
                drawable = R.drawable.ic_item_selected,
                name = genreSelected.value.genreName
            ) {
                // Tapping the selected chip clears the filter through the view model, which
                // controls filterSelected.
                viewModel.resetFilter()
            }

            Spacer(Modifier.width(margin_xxs))

            // In selected mode, "more" receives originalListFilters and the currently selected
            // genre.
            ButtonMoreGenre(
                viewModel = viewModel,
                onFilterClick = onFilterClick,
                genreSelected.value,
                listGenre = viewModel.originalListFilters
            )
        }
    } else {

        // Starts empty until the view model's flow emits, so the row is blank at first.
        val listGenre: List<Genre> by viewModel.listGenres.collectAsState(initial = emptyList())
        LazyRow(
            modifier = modifier,
            state = state
        ) {
            // An entry whose alias equals moreGenres' alias is drawn as the "more" button; every
            // other entry becomes a plain filter button.
            items(listGenre) { curGenre ->
                if (curGenre.genreAlias == viewModel.moreGenres.genreAlias) {
                    // In list mode, "more" receives otherListGenres and defaultGenre instead of
                    // the selected genre.
                    ButtonMoreGenre(
                        viewModel = viewModel,
                        onFilterClick = onFilterClick,
                        viewModel.defaultGenre,
                        listGenre = viewModel.otherListGenres
                    )
                } else {
                    CmDarkButtonMD(
                        name = curGenre.genreName.toString()
                    ) {
                        // Selecting a genre is left to the view model.
                        viewModel.selectedFilter(curGenre)
                    }
                }
                // A spacer follows every entry, including the last one.
                Spacer(Modifier.width(margin_xxs))
            }

        }
    }
}

@Composable
fun ButtonMoreGenre(viewModel: GenrePlaylistListViewModel, onFilterClick: (List<Genre>,Genre) -> Unit, genre : Genre, listGenre : List<Genre>){

    // Label comes from moreGenres, styled with a thin neutral border; the tap only forwards the
    // given list and genre.
    CmDarkButtonMD(
        name = viewModel.moreGenres.genreName,
        stroke = BorderStroke(
            StyleDictionaryBorders.icon_thin_width,
            StyleDictionaryColor.color_neutral_ochocientos
        ),
        color = StyleDictionaryColor.color_neutral_mil,
    ) {
        onFilterClick(listGenre,genre)
    }
}

/**
 * Called with window.isLarge(), so large windows get the wider margin on both sides of the ribbon
 * and grid.
 */
fun getPaddingByDevice(isTablet: Boolean): Dp {
    return if (isTablet) {
        margin_md
    } else {
        margin_xs
    }
}

// Square cover size: the width is split into one more part than there are grid columns.
fun getSizePlaylist(sizeGrid: Int, widthDp: Dp): DpSize {
    val calculateHeight = widthDp / (sizeGrid + 1)
    return DpSize(height = calculateHeight, width = calculateHeight)
}
