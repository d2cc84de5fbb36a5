/*
 * Renders the search field and, below it, one of three states read from searchData: a spinner, the
 * result sections, or a no-result message. The screen holds no state of its own. Each edit goes to
 * viewModel.onQueryChange, and the field shows searchData.query, so the text changes only when the
 * caller passes new data. SearchResults walks the section order and adds each known section
 * through resultSection, which drops sections with no items. All visible strings come from
 * ApaManager metadata by key.
 */
package com.fenrofen.presentation.searchresult

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alrarix.managers.ApaManager
import com.alrarix.models.NewSearchPredictiveResults
import com.alrarix.models.SearchConfig
import com.draralor.imk.R
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.margin_md
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.margin_xxs
import com.fenrofen.ui.designtokens.size_icon_md
import com.fenrofen.ui.view.CMLoader
import com.fenrofen.ui.view.HeadingXS
import com.fenrofen.ui.view.TextMD
import com.fenrofen.utils.ui.CmWindow

/**
 * The search box and, for queries of two or more characters, the results in the sections order
 * of the remote search configuration. Focusing the box opens the search (onCloseSection(true));
 * its close button ends it (onCloseSection(false)).
 */
@Composable
fun SearchScreen(
    window: CmWindow,
    searchData: SearchResultData,
    onCloseSection: (Boolean) -> Unit,
    viewModel: SearchResultViewModel
) {
    // Supplies the placeholder and the no-result subtitle by key.
    val metadata = ApaManager.getInstance().metadata
    val focusManager = LocalFocusManager.current
    Column(modifier = Modifier.fillMaxWidth()) {
        // The focus callback calls onCloseSection(true) only when the field gains focus while the
        // query is empty; focusing it with text already present calls nothing.
        TextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = margin_xs)
                .onFocusChanged { state -> if (state.isFocused && searchData.query.isEmpty()) onCloseSection(true) },
            value = searchData.query,
            onValueChange = viewModel::onQueryChange,
            singleLine = true,
            placeholder = { Text(metadata.getString("message_hint_busca")) },
            trailingIcon = {
                if (searchData.query.isNotEmpty()) {
                    // The close button exists only while the query is non-empty. Focus is cleared
                    // first, so a later tap on the field is a new focus change and can reopen the
                    // search through onFocusChanged.
                    IconButton(onClick = {
                        focusManager.clearFocus()
                        onCloseSection(false)
                    }) {
                        // No tint is passed, so the icon takes the content colour that TextField
                        // sets from trailingIconColor.
                        Icon(
                            modifier = Modifier.size(size_icon_md),
                            painter = painterResource(id = R.drawable.ic_close_icon),
                            contentDescription = null
                        )
                    }
                }
            },
            colors = TextFieldDefaults.textFieldColors(
                textColor = StyleDictionaryColor.color_neutral_cero,
                backgroundColor = StyleDictionaryColor.color_neutral_ochocientos,
                placeholderColor = StyleDictionaryColor.color_neutral_cero_0d7,
                trailingIconColor = StyleDictionaryColor.color_neutral_cero
            )
        )
        // A one-character query shows nothing under the field; for example "a" shows nothing and
        // "ab" shows the results area.
        if (searchData.query.length > 1) {
            val results = searchData.results
            // The branches are checked in order. Loading wins even when earlier results are still
            // set, and any non-null results win over the message.
            when {
                searchData.isLoading -> Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = margin_md),
                    contentAlignment = Alignment.Center
                ) { CMLoader() }

                // Non-null results whose lists are all empty show an empty list, not the no-result
                // message, because every section is skipped.
                results != null -> SearchResults(window, results, searchData.query, viewModel)

                else -> Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = margin_md),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The heading text is whatever message searchData carries; only the subtitle
                    // below it is fixed.
                    HeadingXS(
                        text = searchData.message,
                        color = StyleDictionaryColor.color_neutral_cero,
                        textAlign = TextAlign.Center
                    )
                    TextMD(
                        modifier = Modifier.padding(top = margin_xxs),
                        text = metadata.getString("subtitle_no_result_search"),
                        color = StyleDictionaryColor.color_neutral_cero_0d7,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Builds one lazy list holding every section in priority order. Each row composable gets false as
 * its first argument, and some also get the query.
 */
@Composable
private fun SearchResults(
    window: CmWindow,
    results: NewSearchPredictiveResults,
    query: String,
    viewModel: SearchResultViewModel
) {
    val metadata = ApaManager.getInstance().metadata
    val context = LocalContext.current
    // Without a search config, or without a priority in it, the default order is used. toSet keeps
    // the first-seen order and drops repeats from that default.
    val priority = metadata.searchConfig?.searchPriority ?: SearchConfig.DEFAULT_SEARCH_PRIORITY.toSet()
    // Windows whose shortest side is at least 600 dp get margin_xs on both sides; smaller windows
    // get none.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = if (window.isLarge()) margin_xs else 0.dp)
    ) {
        // A section name that matches no branch is skipped without output.
        priority.forEach { section ->
            when (section) {
                // Track rows also receive the whole track list besides their own item and index.
                SearchConfig.SECTION_TRACKS -> resultSection(metadata.getString("tab_musicas"), results.tracks) { index, track ->
                    TrackResultSection(false, track, results.tracks, index, query, viewModel)
                }
                SearchConfig.SECTION_ARTISTS -> resultSection(metadata.getString("tab_artistas"), results.artists) { index, artist ->
                    ArtistResultSection(false, artist, index, viewModel, query)
                }
                SearchConfig.SECTION_ALBUMS -> resultSection(metadata.getString("tab_albuns"), results.albums) { index, album ->
                    AlbumResultSection(false, album, index, viewModel, query)
                }
                SearchConfig.SECTION_PLAYLISTS -> resultSection(metadata.getString("tab_playlist"), results.playlists) { index, playlist ->
                    PlayListResultSection(false, playlist, index, viewModel, query)
                }
                // Podcast and user rows are not given the query.
                SearchConfig.SECTION_PODCASTS -> resultSection(metadata.getString("tab_podcasts"), results.podcasts) { index, podcast ->
                    PodcastResultSection(false, podcast, index, viewModel)
                }
                // Radio rows are the only ones that also get the Android context.
                SearchConfig.SECTION_RADIOS -> resultSection(metadata.getString("radios"), results.radios) { index, radio ->
                    RadioResultSection(false, radio, index, viewModel, context, query)
                }
                SearchConfig.SECTION_USERS -> resultSection(metadata.getString("tab_users"), results.users) { index, user ->
                    UserResultSection(false, user, index, viewModel)
                }
            }
        }
    }
}

/**
 * A titled group of results; empty groups are left out.
 */
private fun <T> LazyListScope.resultSection(
    title: String,
    items: List<T>?,
    content: @Composable (Int, T) -> Unit
) {
    // A null or empty list adds neither the heading nor any row.
    if (items.isNullOrEmpty()) return
    // The heading is its own lazy item placed before the rows, so it scrolls away with its
    // section.
    item {
        HeadingXS(
            modifier = Modifier.padding(top = margin_xs, bottom = margin_xxs),
            text = title,
            color = StyleDictionaryColor.color_neutral_cero
        )
    }
    // The index counts from 0 within this section, not across the whole list.
    itemsIndexed(items) { index, item -> content(index, item) }
}
