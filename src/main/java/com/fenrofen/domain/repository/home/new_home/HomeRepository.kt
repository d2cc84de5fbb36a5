/*
 * Declares the home screen's data access: fetching radios, genres, DJs, playlists, events,
 * artists, recommendations and app tops, starting playback of many content kinds, feeding home
 * widgets, and answering configuration and cache queries. Fetches report through GenericCallback
 * and, for most of them, ErrorCallback. requestTopDjs and the two recommended-playlist requests
 * take no error callback, so callers get no failure signal through them. The cache getters return
 * nullable lists, so null can stand apart from an empty result. Pending requests can be cancelled
 * through the two cancel methods.
 */
package com.fenrofen.domain.repository.home.new_home

import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.AdConfig
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.ArtistVO
import com.alrarix.models.DJ
import com.alrarix.models.Genre
import com.alrarix.models.GenreButton
import com.alrarix.models.GetAppTopsVO
import com.alrarix.models.GroupPodCast
import com.alrarix.models.HomeConfig
import com.alrarix.models.HomeElement
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.Radio
import com.alrarix.models.StoreUrl
import com.alrarix.models.TopRadios
import com.alrarix.models.TrackVO
import com.alrarix.requestmanager.RequestTask
import com.draralor.imk.model.Event
import com.draralor.imk.model.EventDetail

interface HomeRepository {
    fun clearCacheHESuccess()
    fun cancelAllPendingRequests()
    fun cancelPendingRequests()
    fun requestTopRadios(callback: GenericCallback<List<TopRadios>>, errorCallback: ErrorCallback)
    fun requestTopGenre(callback: GenericCallback<List<Genre>>, errorCallback: ErrorCallback)
    fun requestTopDjs(callback: GenericCallback<List<DJ>>)
    fun requestRadio(radioId: String, successCallback: GenericCallback<Radio>, errorCallback: ErrorCallback)
    fun requestRecommendedPlaylists(callback: GenericCallback<ArrayList<PlaylistVO>>)
    fun requestRecommendedPlaylistsToPlay(callback: GenericCallback<ArrayList<PlaylistVO>>)
    fun playPlaylist(playlistId: String, playlistName: String, image: String)
    fun playRecommendedTracks(trackVO: TrackVO, tracks: List<TrackVO>, position: Int)
    fun requestEventDetail(event: Event, callback: GenericCallback<EventDetail>, errorCallback: ErrorCallback)
    fun requestArtist(artistId: String, callback: GenericCallback<ArtistVO>, errorCallback: ErrorCallback)
    fun requestTopEvents(callback: GenericCallback<List<Event>>, errorCallback: ErrorCallback)
    /**
     * Recommendations from a track the user played (a seed kept while playing); none played gives
     * empty ones.
     */
    fun requestRecommendations(callback: GenericCallback<com.alrarix.models.RecommendationsVO>, errorCallback: ErrorCallback)
    /**
     * The caller supplies the ad configs with the callbacks, and the result is a single
     * GetAppTopsVO whose nested singles, releases, highlights, top album, hint and mood types feed
     * the widget and play methods below.
     */
    fun requestAppTops(
        adConfigs: List<AdConfig>,
        callback: GenericCallback<GetAppTopsVO>,
        errorCallback: ErrorCallback
    )
    fun updateWidgetSingle(singles: List<GetAppTopsVO.SinglesBean>)
    fun updateWidgetAlbum(albums: List<GetAppTopsVO.ReleasesBean>)
    fun updateWidgetRadio(radios: List<TopRadios>)
    fun updateWidgetPlaylist(lists: List<PlaylistVO>)
    /**
     * play is overloaded per content type, and Kotlin picks the overload from the argument's
     * static type, so a TopRadios goes to its own overload and not to the Radio one.
     */
    fun play(listBean: GetAppTopsVO.HighlightsBean.HighlightsType)
    fun play(topAlbumsBean: GetAppTopsVO.TopAlbumsBean)
    fun play(releasesBean: GetAppTopsVO.ReleasesBean)
    fun play(hintsBean: GetAppTopsVO.HintsBean)
    fun play(moodsBean: GetAppTopsVO.MoodsBean)
    fun play(radio: Radio)
    fun play(topRadios: TopRadios)
    /**
     * The genre type is fully qualified because the imported Genre is com.alrarix.models.Genre, a
     * different class.
     */
    fun sendValues(genre: com.alrarix.recommendation.model.Genre?, country: StoreUrl?)
    fun clearCache()
    fun playSingles(singles: List<GetAppTopsVO.SinglesBean>, position: Int)
    fun playTracks(tracks: List<TrackVO>, position: Int, entityType: String)
    fun playTopTracks(tracks: List<TrackVO>, position: Int, shuffleFromPosition: Boolean)
    fun play(playlist: PlaylistVO)
    fun playAlbum(albumId: Int)
    fun getElementsByType(element: Int, elements: List<HomeElement>): List<HomeElement>
    fun isFromGenre(): Boolean
    fun hasElement(element: Int, elements: List<HomeElement>): Boolean
    fun hasToShowBackNavigation(): Boolean
    fun hasToShowOnBoarding(): Boolean
    fun hasToShowDialogs(): Boolean
    fun getTopPlaylists(): List<PlaylistVO>
    fun canPlayFirstFree(phonogramId: Int, saveTimestamp: Boolean): Boolean
    fun setAddonsRecommendations(addonsRecommendations: HomeElement)
    /**
     * The cache is keyed by filterId, the same key that saveCacheAddonsRecommendations takes, so
     * reads must use the key the save used.
     */
    fun requestAddonsRecommendationsCache(filterId: String): List<AddonContentGroupVO>?
    fun clearRecommendationsTask(seed: String)
    fun saveCacheAddonsRecommendations(addonContentGroup: List<AddonContentGroupVO>, filterId: String)
    fun getTitleName(): String
    fun getHighlightsTitle(): String
    fun getCategory(): String
    fun getCountry(): String
    /**
     * This is the only nullable one among these string getters, so callers must handle a missing
     * id.
     */
    fun getId(): String?
    fun getHomeType(): Int
    /**
     * Returns a Radio for a TopRadios synchronously, without callbacks, unlike requestRadio, which
     * takes an id and answers through callbacks.
     */
    fun getRadio(topRadios: TopRadios): Radio
    fun isPlayingRecommendedTracks(): Boolean
    fun getAddonsRecommendations(): HomeElement
    fun getHomeElements(homeConfig: HomeConfig): List<HomeElement>
    fun updateLoginMethod(userType: String)

    fun getRecentlyListenedCache(): List<TrackVO>?
    fun getTopPodcastsCache(): List<Podcast>?

    fun isSubscriptionPreview(): Boolean
    fun isNativeHome(): Boolean
    fun isFromCountries(): Boolean
    fun hasPaymentItunes(): Boolean

    /**
     * Unlike the other requests, this one uses RequestTask listener types and delivers failure as
     * a Throwable.
     */
    fun requestGenreButtons(
        onSuccess: RequestTask.OnRequestListenerSuccess<List<GenreButton>>,
        onFailed: RequestTask.OnRequestListenerFailed<Throwable>
    )

    fun saveCachePodcast(groupPodcast: List<GroupPodCast>)
    fun requestAndPlayFavoriteSongs()

}
