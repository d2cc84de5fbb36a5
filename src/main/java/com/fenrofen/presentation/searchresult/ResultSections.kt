/*
 * Compose rows for each kind of search result, all drawn by the private ResultRow: a thumbnail, a
 * one-line title, an optional subtitle and an optional download check. Each section maps its
 * model's fields onto that row. On tap it first tells SearchResultViewModel, which records history
 * and analytics, and then navigates. Albums, playlists, artists and user profiles open by
 * switching the ResponsiveUIActivity state through openScreen. Podcasts and radios go through the
 * ResponsiveUICallback host, and tracks through the view model's own playback. When the context's
 * activity is not of the expected type, the navigation does nothing.
 */
package com.fenrofen.presentation.searchresult

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.alrarix.interfaces.ResponsiveUICallback
import com.alrarix.models.AlbumVO
import com.alrarix.models.ArtistVO
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.Radio
import com.alrarix.models.TrackVO
import com.alrarix.models.UserVO
import com.alrarix.profile.model.AbstractProfileModel
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIActivity
import com.draralor.imk.activities.ResponsiveUIState
import com.fenrofen.presentation.fragments.navigation.RootNavigation
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.list_sm
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.margin_xxs
import com.fenrofen.ui.designtokens.size_icon_sm
import com.fenrofen.ui.view.CmImage
import com.fenrofen.utils.ui.findActivity

/**
 * A track; choosing it plays items from its position.
 */
@Composable
fun TrackResultSection(
    isHistory: Boolean,
    item: TrackVO,
    items: List<TrackVO>,
    position: Int,
    query: String,
    viewModel: SearchResultViewModel
) {
    // Track rows never show the download check; the whole list and this position go to the view
    // model so playback starts at this track.
    ResultRow(
        imageUrl = item.albumCover,
        placeholder = R.drawable.ic_place_holder_album,
        title = item.title.orEmpty(),
        subtitle = item.artistNameAsString.orEmpty(),
        viewModel = viewModel
    ) {
        viewModel.onTrackClick(isHistory, item, items, position, query)
    }
}

/**
 * An album; choosing it opens the album. Downloaded albums carry a check mark.
 */
@Composable
fun AlbumResultSection(
    isHistory: Boolean,
    item: AlbumVO,
    position: Int,
    viewModel: SearchResultViewModel,
    query: String
) {
    val context = LocalContext.current
    // Keyed on albumId, so a composable reused for another album resets to false and queries again
    // instead of keeping the previous album's mark.
    var downloaded by remember(item.albumId) { mutableStateOf(false) }
    // The check starts hidden and appears once the suspend lookup returns; Compose cancels the
    // effect if the row leaves composition or the id changes.
    LaunchedEffect(item.albumId) { downloaded = viewModel.isDownloaded(item) }
    ResultRow(
        imageUrl = item.albumCover,
        placeholder = R.drawable.ic_place_holder_album,
        title = item.albumName.orEmpty(),
        subtitle = item.artistNameAsString.orEmpty(),
        downloaded = downloaded,
        viewModel = viewModel
    ) {
        // The view model call comes before the screen change, so history and analytics are
        // recorded even though navigation follows; a null id is reported as empty but put into the
        // bundle as it is.
        viewModel.onItemClick(isHistory, item, SearchResultViewModel.SECTION_ALBUMS, item.albumId.orEmpty(), item.albumName.orEmpty(), position, query)
        val bundle = Bundle()
        bundle.putString("albumId", item.albumId)
        context.openScreen(ResponsiveUIState.ALBUM_DETAIL, bundle)
    }
}

/**
 * A playlist; choosing it opens the playlist. Downloaded playlists carry a check mark.
 */
@Composable
fun PlayListResultSection(
    isHistory: Boolean,
    item: PlaylistVO,
    position: Int,
    viewModel: SearchResultViewModel,
    query: String
) {
    val context = LocalContext.current
    // Same pattern as the album row, keyed on the playlist id.
    var downloaded by remember(item.id) { mutableStateOf(false) }
    LaunchedEffect(item.id) { downloaded = viewModel.isDownloaded(item) }
    ResultRow(
        imageUrl = item.pathCover,
        placeholder = R.drawable.ic_place_holder_playlists,
        title = item.title.orEmpty(),
        subtitle = item.description.orEmpty(),
        downloaded = downloaded,
        viewModel = viewModel
    ) {
        // The numeric id is sent as a string both to analytics and in plId; type carries
        // playlistType along to the detail screen.
        viewModel.onItemClick(isHistory, item, SearchResultViewModel.SECTION_PLAYLISTS, item.id.toString(), item.title.orEmpty(), position, query)
        val bundle = Bundle()
        bundle.putString("plId", item.id.toString())
        bundle.putInt("type", item.playlistType)
        context.openScreen(ResponsiveUIState.PLAYLIST_DETAIL, bundle)
    }
}

/**
 * An artist; choosing it opens the artist.
 */
@Composable
fun ArtistResultSection(
    isHistory: Boolean,
    item: ArtistVO,
    position: Int,
    viewModel: SearchResultViewModel,
    query: String
) {
    val context = LocalContext.current
    // Artists have no subtitle, so only the name line is drawn, and the thumbnail is a circle
    // instead of a rounded square.
    ResultRow(
        imageUrl = item.picture,
        placeholder = R.drawable.ic_place_holder_artista,
        title = item.name.orEmpty(),
        subtitle = "",
        shape = CircleShape,
        viewModel = viewModel
    ) {
        viewModel.onItemClick(isHistory, item, SearchResultViewModel.SECTION_ARTISTS, item.artistId.orEmpty(), item.name.orEmpty(), position, query)
        val bundle = Bundle()
        bundle.putString("artistId", item.artistId)
        context.openScreen(ResponsiveUIState.ARTISTA_DETAIL, bundle)
    }
}

/**
 * A radio station; choosing it plays it through the host.
 */
@Composable
fun RadioResultSection(
    isHistory: Boolean,
    item: Radio,
    position: Int,
    viewModel: SearchResultViewModel,
    context: Context,
    query: String
) {
    // This section takes its context as a parameter instead of reading LocalContext, so the caller
    // decides which context resolves the activity.
    ResultRow(
        imageUrl = item.radioImageUrl,
        placeholder = R.drawable.ic_place_holder_radios,
        title = item.radioName.orEmpty(),
        subtitle = item.frequency.orEmpty(),
        viewModel = viewModel
    ) {
        // The lambda runs once the view model has looked up the station; if the activity is not a
        // ResponsiveUICallback, nothing plays.
        viewModel.onRadioClick(isHistory, item, position, query) { radio ->
            (context.findActivity() as? ResponsiveUICallback)?.playRadio(radio)
        }
    }
}

/**
 * Another user of the app; choosing them opens their profile.
 */
@Composable
fun UserResultSection(
    isHistory: Boolean,
    item: UserVO,
    position: Int,
    viewModel: SearchResultViewModel
) {
    val context = LocalContext.current
    // Null first or last names are dropped before joining, so a user with only a first name gets
    // no trailing space, and one with neither gets an empty title.
    val name = listOfNotNull(item.firstName, item.lastName).joinToString(" ")
    ResultRow(
        imageUrl = item.userPhoto,
        placeholder = R.drawable.ic_place_holder_avatar,
        title = name,
        subtitle = "",
        shape = CircleShape,
        viewModel = viewModel
    ) {
        // User and podcast choices are reported with an empty query, unlike the other sections.
        viewModel.onItemClick(isHistory, item, SearchResultViewModel.SECTION_USERS, item.id.orEmpty(), name, position, "")
        val bundle = Bundle()
        bundle.putString(AbstractProfileModel.BUNDLE_SOCIAL, item.id)
        context.openScreen(ResponsiveUIState.USER_OTHER_PROFILE, bundle)
    }
}

/**
 * A podcast show; choosing it opens the show.
 */
@Composable
fun PodcastResultSection(
    isHistory: Boolean,
    item: Podcast,
    position: Int,
    viewModel: SearchResultViewModel
) {
    val context = LocalContext.current
    ResultRow(
        imageUrl = item.imageUrl,
        placeholder = R.drawable.ic_place_holder_playlists,
        title = item.title,
        subtitle = item.author,
        viewModel = viewModel
    ) {
        viewModel.onItemClick(isHistory, item, SearchResultViewModel.SECTION_PODCASTS, item.showId, item.title, position, "")
        val bundle = Bundle()
        // The whole Podcast object is passed as a parcelable under Podcast.ID rather than only its
        // id.
        bundle.putParcelable(Podcast.ID, item)
        bundle.putBoolean("cachePSort", true)
        (context.findActivity() as? ResponsiveUICallback)?.navigateTo(RootNavigation.PODCAST_DETAIL, bundle)
    }
}

/**
 * Shared layout for every result: the row spans the full width and is clickable as a whole; the
 * default shape rounds corners by 4 percent, while artists and users pass CircleShape.
 */
@Composable
private fun ResultRow(
    imageUrl: String?,
    @DrawableRes placeholder: Int,
    title: String,
    subtitle: String,
    shape: Shape = RoundedCornerShape(4),
    downloaded: Boolean = false,
    viewModel: SearchResultViewModel,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = margin_xxs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CmImage(
            modifier = Modifier
                .size(list_sm)
                .clip(shape),
            url = imageUrl,
            placeholder = placeholder,
            imageManager = viewModel.imageManagerRepo
        )
        // weight(1f) gives the texts all the space left after the fixed-size image and the
        // optional icon, so long titles are ellipsized instead of pushing the check off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = margin_xs)
        ) {
            Text(
                text = title,
                color = StyleDictionaryColor.color_neutral_cero,
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // An empty subtitle leaves out the second line, so rows without one are shorter.
            if (subtitle.isNotEmpty()) {
                Text(
                    text = subtitle,
                    color = StyleDictionaryColor.color_neutral_cero_0d7,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        if (downloaded) {
            Icon(
                modifier = Modifier.size(size_icon_sm),
                painter = painterResource(id = R.drawable.ic_green_check),
                contentDescription = null,
                tint = StyleDictionaryColor.color_neutral_cero
            )
        }
    }
}

/**
 * The screen state is opened by the main container, like the legacy screens do.
 */
private fun Context.openScreen(state: ResponsiveUIState, bundle: Bundle) {
    (findActivity() as? ResponsiveUIActivity)?.alteraEstadoEExecuta(state.setBundle(bundle))
}
