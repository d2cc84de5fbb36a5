package com.fenrofen.domain.usecase.artists

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.alrarix.models.ArtistTop
import com.fenrofen.domain.artists.TopArtistPagingRepository
import java.util.Collections
import javax.inject.Inject

/**
 * Pages of top artists. Every artist shown is also kept in currentArtists, where the selector
 * puts the artists chosen from a search and looks up the chosen ones.
 */
class TopArtistDataSource @Inject constructor(
    private val topArtistPagingRepository: TopArtistPagingRepository
) : PagingSource<Int, ArtistTop>() {

    val currentArtists: MutableList<ArtistTop> = Collections.synchronizedList(mutableListOf())

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArtistTop> {
        val page = params.key ?: 0
        return try {
            val artists = topArtistPagingRepository.getTopArtists(page, params.loadSize)
            synchronized(currentArtists) {
                artists.filter { artist -> currentArtists.none { it.idArtist == artist.idArtist } }
                    .let { currentArtists.addAll(it) }
            }
            LoadResult.Page(
                data = artists,
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (artists.isEmpty()) null else page + 1
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ArtistTop>): Int? = null
}
