package com.fenrofen.entity.artists

import com.alrarix.models.ArtistTop

/**
 * State of the artist search box: the query, whether a search is running, its results and the
 * error message of the last failed search.
 */
data class SearchData(
    val query: String = "",
    val isLoading: Boolean = false,
    val data: List<ArtistTop> = emptyList(),
    val message: String = ""
)
