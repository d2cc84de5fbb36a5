package com.alrarix.models

import com.alrarix.recommendation.model.Recommendations
import com.alrarix.recommendation.model.RecommendedArtistsMapper
import com.alrarix.recommendation.model.RecommendedTracksMapper

/**
 * The recommendations of the home, mapped to the artists and tracks the screens show.
 */
class RecommendationsVO(
    val artists: List<ArtistVO> = emptyList(),
    val tracks: List<TrackVO> = emptyList()
) {
    constructor(recommendations: Recommendations) : this(
        recommendations.artists?.let { RecommendedArtistsMapper().reverseMap(it) } ?: emptyList(),
        recommendations.recommendedTracks?.let { RecommendedTracksMapper().reverseMap(it) } ?: emptyList()
    )
}
