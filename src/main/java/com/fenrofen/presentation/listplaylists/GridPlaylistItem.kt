/*
 * Draws one cell of a paged playlist grid. It reads the item at index from the paging list and
 * sizes the column to the width the caller passes. Tap and long press go to the caller's callback
 * and to the view model. The title colour depends on whether the window is large.
 */
package com.fenrofen.presentation.listplaylists

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.DpSize
import androidx.paging.compose.LazyPagingItems
import com.alrarix.models.PlaylistVO
import com.draralor.imk.R
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.margin_xxxs
import com.fenrofen.ui.view.CmImage
import com.fenrofen.ui.view.TextMD
import com.fenrofen.utils.ui.CmWindow

/**
 * The playlist at index: its square cover and title. A tap opens it; a long press plays it. A
 * page still loading shows the placeholder cover.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GridPlaylistItem(
    playlists: LazyPagingItems<PlaylistVO>,
    window: CmWindow,
    sizePlaylist: DpSize,
    viewModel: GenrePlaylistListViewModel,
    openPlaylistDetail: (PlaylistVO) -> Unit,
    index: Int
) {
    // Indexing LazyPagingItems gives null while the page holding this index has not loaded, and
    // the read also tells paging that this position is in view so it can fetch further pages.
    val playlist = playlists[index]
    // Clicks are disabled while playlist is null, so neither callback fires for an unloaded slot;
    // the let calls repeat the null check because the lambdas capture the nullable value.
    Column(
        modifier = Modifier
            .width(sizePlaylist.width)
            .combinedClickable(
                enabled = playlist != null,
                onClick = { playlist?.let(openPlaylistDetail) },
                onLongClick = { playlist?.let(viewModel::onLongClickPlaylist) }
            )
    ) {
        // RoundedCornerShape(4) takes 4 as a percentage of the shorter side, so the corner radius
        // scales with sizePlaylist; the cover loads through the view model's image manager.
        CmImage(
            modifier = Modifier
                .size(sizePlaylist)
                .clip(RoundedCornerShape(4)),
            url = playlist?.pathCover,
            placeholder = R.drawable.ic_place_holder_playlists,
            imageManager = viewModel.getImageManagerRepository()
        )
        // A missing title is drawn as an empty string; large windows get the full neutral colour,
        // others the 0d7 variant.
        TextMD(
            modifier = Modifier.padding(top = margin_xxxs),
            text = playlist?.title.orEmpty(),
            color = if (window.isLarge()) StyleDictionaryColor.color_neutral_cero
            else StyleDictionaryColor.color_neutral_cero_0d7
        )
    }
}
