package com.fenrofen.entity.home_recommendations

/**
 * An artist the home recommends to the user.
 */
data class RecommendedArtist(
    val idArtist: String,
    val name: String
)
