/*
 * Opens the genre dialog from the playlist list. It packs the selected genre's alias and the full
 * genre list into a Bundle, then navigates the fragment to the genre dialog destination.
 */
package com.fenrofen.presentation.fragments.listplaylists

import android.os.Bundle
import com.alrarix.models.Genre
import com.fenrofen.presentation.fragments.navigation.RootNavigation

internal class GenrePlaylistListGenreDialogNavigation(
    private val fragment: GenrePlaylistListFragment
) : Function2<List<Genre>, Genre, Unit> {
    override fun invoke(listGenre: List<Genre>, genreSelected: Genre) {
        val bundle = Bundle().apply {
            putString("genre_selected", genreSelected.genreAlias)
            putParcelableArrayList("list_genres", listGenre as ArrayList<Genre>)
        }

        fragment.navigateTo(RootNavigation.GENRE_DIALOG, bundle)
    }
}
