package com.fenrofen.entity.artists

import com.alrarix.models.ArtistTop
import com.alrarix.models.ArtistVO

/**
 * What the selector hands back when it closes: the chosen (or, when skipped, the first shown)
 * artists, where it was opened from, and the artists the user already follows.
 */
data class ArtistSelectorResponse(
    val artists: List<ArtistTop>,
    val origin: String?,
    val favoriteArtists: List<ArtistVO> = emptyList(),
    val skipped: Boolean = false
)
