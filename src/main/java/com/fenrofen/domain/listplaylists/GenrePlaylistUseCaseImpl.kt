/*
 * Serves genres and per-genre playlist pages from a genres repository, and splits a genre list for
 * display. Playlists stream as paging data, each page loaded by a GenrePlaylistDataSource for the
 * chosen genre. filterGenre and getOthersListGenre both drop the general genre and cut at nine on
 * tablet or four otherwise. Past the cut, the first yields the head plus a synthetic "more" genre
 * and the second yields the tail; at or under it, both return the whole filtered list. The helpers
 * share no state.
 */
package com.fenrofen.domain.listplaylists

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.alrarix.managers.ApaManager
import com.alrarix.models.Genre
import com.alrarix.models.PlaylistVO
import com.fenrofen.data.repository.genres.GenresRepositoryImpl
import com.fenrofen.domain.usecase.listplaylists.GenrePlaylistDataSource

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class GenrePlaylistUseCaseImpl @Inject constructor(
    private val apaManager: ApaManager,
    private val genresRepositoryImpl: GenresRepositoryImpl,
) : GenrePlaylistUseCase {
    override suspend fun getGenres(): List<Genre> {
        return genresRepositoryImpl.getListGenres(false)
    }

    /**
     * The factory builds a fresh data source on each call because Paging needs a new instance
     * after every invalidation; the next page is requested once the user is within 50 items of the
     * end.
     */
    override suspend fun getPlaylistByGenre(genre: String): Flow<PagingData<PlaylistVO>> =
        Pager(
            config = PagingConfig(
                pageSize = 50,
                enablePlaceholders = true,
                prefetchDistance = 50
            ), pagingSourceFactory = {
                GenrePlaylistDataSource(genresRepositoryImpl, genre)
            }
        ).flow


    override fun filterGenre(
        listGenre: List<Genre>,
        isTablet: Boolean
    ): List<Genre> {
        val receiveGenreNoGeneral = mutableListOf<Genre>()
        listGenre.forEach {
            if (it.genreAlias != ALIAS_GENERAL) {
                receiveGenreNoGeneral.add(it)
            }
        }
        var listFilteredGenres: List<Genre> = receiveGenreNoGeneral
        if (isTablet) {
            // Take the first X genres and add a "More" option
            if (receiveGenreNoGeneral.size > SIZE_TABLET) {
                // Example: 12 non-general genres on a tablet give the first 9 plus the more entry,
                // 10 items in all, while exactly 9 stays at 9 with no more entry.
                listFilteredGenres =
                    receiveGenreNoGeneral.subList(0, SIZE_TABLET) + genreMore()
            }
        } else {
            if (receiveGenreNoGeneral.size > SIZE_MOBILE) listFilteredGenres =
                receiveGenreNoGeneral.subList(0, SIZE_MOBILE) + genreMore()
        }

        return listFilteredGenres
    }

    override fun filterGenreDefault(listGenre: List<Genre>): Genre {
        // Throws on an empty list, and does not skip the general genre.
        return listGenre[0]
    }

    override fun getOthersListGenre(
        listGenre: List<Genre>,
        isTablet: Boolean
    ): List<Genre> {
        val receiveGenreNoGeneral = mutableListOf<Genre>()
        listGenre.forEach {
            if (it.genreAlias != ALIAS_GENERAL) {
                receiveGenreNoGeneral.add(it)
            }
        }

        val listOthersGenres: MutableList<Genre>
        if (isTablet) {
            listOthersGenres = if (receiveGenreNoGeneral.size > SIZE_TABLET) {
                receiveGenreNoGeneral.subList(SIZE_TABLET, receiveGenreNoGeneral.size)
            } else {
                receiveGenreNoGeneral
            }

        } else {
            listOthersGenres = if (receiveGenreNoGeneral.size > SIZE_MOBILE) {
                receiveGenreNoGeneral.subList(SIZE_MOBILE, receiveGenreNoGeneral.size)
            } else {
                receiveGenreNoGeneral
            }
        }
        // Copies the result so the caller gets no subList view of the temporary list.
        return ArrayList(listOthersGenres)
    }

    fun genreMore(): Genre {
        return Genre(
            ALIAS_GENRE_MORE,
            apaManager.metadata.getString(APA_GENRE_MORE)
        )
    }


    companion object {
        const val SIZE_TABLET = 9
        const val SIZE_MOBILE = 4
        const val ALIAS_GENERAL = "general"
        const val ALIAS_GENRE_MORE = "genre_more"
        const val APA_GENRE_MORE = "more_genre"
        const val APA_ALL_GENRES = "all_genres"
    }

}
