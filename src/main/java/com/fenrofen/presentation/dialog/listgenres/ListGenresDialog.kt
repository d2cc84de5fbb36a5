/*
 * Renders a genre picker: a header titled from metadata, then a scrolling list with one row per
 * genre. The row whose alias equals onGenreSelected is marked selected. Tapping a row reports the
 * genre only if it was not already selected, and the dialog is dismissed either way.
 */
package com.fenrofen.presentation.dialog.listgenres

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp

import com.alrarix.managers.ApaManager
import com.alrarix.models.Genre
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.margin_sm
import com.fenrofen.ui.designtokens.margin_xxs
import com.fenrofen.ui.view.ItemDialog
import com.fenrofen.ui.view.TitleHeader

@Composable
fun ListGenresDialog(
    onGenreSelected: String,
    onGenreList: List<Genre>,
    onItemSelected: (Genre) -> Unit,
    onDismiss: () -> Unit
) {
    // Only the top two corners are rounded; the bottom corners stay square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = StyleDictionaryColor.color_neutral_novecientos,
                shape = RoundedCornerShape(topEnd = 12.dp, topStart = 12.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Metadata comes from the shared manager instance on each composition; its "more_genre"
        // string titles the header, and the header's close action dismisses.
        val metadata = ApaManager.getInstance().metadata
        val currentItemLabel = metadata.getString("more_genre")
        TitleHeader(
            label = currentItemLabel,
            onCloseClick = onDismiss
        )
        // The nested-scroll interop connection lets the list's scrolling cooperate with a
        // View-based scrolling parent.
        Surface(
            modifier = Modifier
                .nestedScroll(rememberNestedScrollInteropConnection())
                .background(color = Color.Transparent),
            color = Color.Transparent,
            contentColor = Color.Transparent
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        top = margin_xxs,
                        end = 0.dp,
                        bottom = margin_sm
                    )
            ) {
                // Selection is by alias, not by position. For example, with onGenreSelected =
                // "general", only the general row is highlighted.
                items(onGenreList) { genre ->
                    val itemDialogSelected = genre.genreAlias == onGenreSelected
                    // The alias "general" shows the metadata "all_genres" label instead of its own
                    // name; every other genre shows genreName.
                    val text = if (genre.genreAlias == "general") {
                        ApaManager.getInstance().metadata.getString("all_genres")
                    } else {
                        genre.genreName
                    }
                    ItemDialog(
                        isSelectedItem = itemDialogSelected,
                        currentItemLabel = text,
                        onClick = {
                            if (!itemDialogSelected) {
                                // Tapping the already selected row skips the callback but still
                                // reaches onDismiss, so the dialog closes in both cases.
                                onItemSelected(genre)
                            }
                            onDismiss()
                        }
                    )
                }
            }
        }
    }
}
