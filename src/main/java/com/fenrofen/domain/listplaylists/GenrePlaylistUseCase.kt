/*
 * Declares genre browsing: fetching genres, a paged playlist flow per genre, and non-suspending
 * helpers that pick a visible genre list, a default genre and the remaining genres by device size.
 */
package com.fenrofen.domain.listplaylists

import androidx.paging.PagingData

import com.alrarix.models.Genre
import com.alrarix.models.PlaylistVO

import kotlinx.coroutines.flow.Flow

interface GenrePlaylistUseCase {
    suspend fun getGenres(): List<Genre>

    suspend fun getPlaylistByGenre(genre: String): Flow<PagingData<PlaylistVO>>

    fun filterGenre(
        listGenre: List<Genre>,
        isTablet: Boolean,
    ): List<Genre>

    fun filterGenreDefault(
        listGenre: List<Genre>
    ): Genre

    fun getOthersListGenre(
        listGenre: List<Genre>,
        isTablet: Boolean
    ): List<Genre>
}
