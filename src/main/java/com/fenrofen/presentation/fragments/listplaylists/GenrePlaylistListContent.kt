package com.fenrofen.presentation.fragments.listplaylists

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.alrarix.interfaces.ResponsiveUICallback
import com.alrarix.models.Genre
import com.alrarix.models.PlaylistVO
import com.fenrofen.presentation.listplaylists.GenrePlaylistListScreen
import com.fenrofen.presentation.listplaylists.GenrePlaylistListViewModel
import com.fenrofen.utils.ui.findActivity

/**
 * The genre playlists screen inside its fragment: a chosen playlist goes to
 * onHeaderItemSelected, the genre filter to openGenreFilter, and the back arrow to the host's
 * back navigation.
 */
@Composable
fun GenrePlaylistListContent(
    viewModel: GenrePlaylistListViewModel,
    onHeaderItemSelected: (PlaylistVO) -> Unit,
    openGenreFilter: (List<Genre>, Genre) -> Unit
) {
    val context = LocalContext.current
    GenrePlaylistListScreen(
        viewModel = viewModel,
        openPlaylistDetail = onHeaderItemSelected,
        onFilterClick = openGenreFilter,
        onBackNavigation = { (context.findActivity() as? ResponsiveUICallback)?.backNavigation() }
    )
}
