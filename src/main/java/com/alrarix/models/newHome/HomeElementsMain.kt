/*
 * Holds the sections of a home screen in one mutable data holder. Each section is a nullable list,
 * alongside a recommendations object, an artist section title and a list of image URLs.
 */
package com.alrarix.models.newHome

import com.alrarix.databasemanager.recently_played.EntityInfo
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.DJ
import com.alrarix.models.GenreButton
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.RecommendationsVO
import com.alrarix.models.TopRadios

/**
 * Most lists default to null, while urlImages defaults to an empty list and titleSectionArtist to
 * an empty string, so readers must handle both null and empty. The custom toString changes only
 * the string form; the generated equals, hashCode and copy still cover all ten properties.
 */
data class HomeElementsMain(
    var topRadios: List<TopRadios>? = null,
    var djs: List<DJ>? = null,
    var recommendationsVO: RecommendationsVO = RecommendationsVO(),
    var recentlyListened: List<EntityInfo>? = null,
    var topPodcasts: List<Podcast>? = null,
    var addonsRecommendations: List<AbstractAddonContentGroup>? = null,
    var recommendedPlaylists: List<PlaylistVO>? = null,
    var genres: List<GenreButton>? = null,
    var titleSectionArtist: String? = "",
    var urlImages: List<String>? = emptyList(),
) {
    // titleSectionArtist and urlImages are left out of the string form
    override fun toString(): String {
        return "HomeElementsMain(topRadios=$topRadios, djs=$djs, recommendationsVO=$recommendationsVO, " +
            "recentlyListened=$recentlyListened, topPodcasts=$topPodcasts, " +
            "addonsRecommendations=$addonsRecommendations, recommendedPlaylists=$recommendedPlaylists, " +
            "genres=$genres)"
    }
}
