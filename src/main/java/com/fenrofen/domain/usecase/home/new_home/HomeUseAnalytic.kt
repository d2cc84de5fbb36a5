/*
 * Declares one analytics hook for the home's screen view and one for each kind of home item the
 * user opens. Each click hook takes the opened item and its position in its row. Only
 * sendScreenName needs a Context; the click hooks get everything they report from their arguments.
 */
package com.fenrofen.domain.usecase.home.new_home

import android.content.Context
import com.alrarix.databasemanager.recently_played.EntityInfo
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.DJ
import com.alrarix.models.GetAppTopsVO
import com.alrarix.models.HomeElement
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.TopRadios
import com.alrarix.models.TrackVO
import com.draralor.imk.model.Event
import com.fenrofen.entity.home_recommendations.RecommendedArtist

/**
 * Analytics of the home: the screen view and every item the user opens, with its row and position.
 */
interface HomeUseAnalytic {
    fun sendScreenName(context: Context)
    fun onTopTrack(trackVO: TrackVO, position: Int)
    fun onTopPlaylist(playlist: PlaylistVO, position: Int)
    fun onMoodClick(moodsBean: GetAppTopsVO.MoodsBean, position: Int)
    fun onRecommendationPlaylist(playlist: PlaylistVO, position: Int)
    fun onArtistsAndSimilar(recommendedArtist: RecommendedArtist, position: Int)
    fun onPodcast(podcast: Podcast, position: Int)
    fun onAddonRecommendation(addonContentGroupVO: AbstractAddonContentGroup, position: Int)
    /**
     * An add-on service is reported by its id alone, not by a content object.
     */
    fun onAddonService(addonId: String, position: Int)
    fun onDJ(dj: DJ, position: Int)
    fun onRadio(topRadios: TopRadios, position: Int)
    fun onBannerClick(banner: GetAppTopsVO.BannersBean, position: Int)
    /**
     * The title is nullable, so implementations must accept a highlight without one.
     */
    fun onHighlightClick(listBean: GetAppTopsVO.HighlightsBean.HighlightsType, position: Int, title: String?)
    fun onAlbum(topAlbumsBean: GetAppTopsVO.TopAlbumsBean, position: Int)
    fun onRelease(releasesBean: GetAppTopsVO.ReleasesBean, position: Int)
    fun onButtonGroup(homeElement: HomeElement.Option, position: Int)
    /**
     * Takes no item and no position, unlike every other click hook here.
     */
    fun buttonArtist()
    fun onRecentItem(entityInfo: EntityInfo, position: Int)
    fun onEventClick(event: Event, position: Int)
}
