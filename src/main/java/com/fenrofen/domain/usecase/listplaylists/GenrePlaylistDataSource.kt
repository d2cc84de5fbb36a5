package com.fenrofen.domain.usecase.listplaylists

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.alrarix.models.PlaylistVO
import com.fenrofen.data.repository.genres.GenresRepositoryImpl

/**
 * Pages of a genre's playlists; the key is the offset of the page's first playlist, and an empty
 * page ends the list.
 */
class GenrePlaylistDataSource(
    private val genresRepositoryImpl: GenresRepositoryImpl,
    private val genre: String
) : PagingSource<Int, PlaylistVO>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PlaylistVO> {
        val start = params.key ?: 0
        return try {
            val playlists = genresRepositoryImpl.getPlaylistsByGenre(genre, start)
            LoadResult.Page(
                data = playlists,
                prevKey = if (start == 0) null else maxOf(0, start - params.loadSize),
                nextKey = if (playlists.isEmpty()) null else start + playlists.size
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, PlaylistVO>): Int? = null
}
