package com.fenrofen.entity.artists

/**
 * Texts of the favourite-artist selector; the header changes with the number of chosen artists.
 */
data class ArtistSelectorFields(
    val header: String = ""
)
