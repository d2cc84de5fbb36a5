package com.fenrofen.presentation.home.new_home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrarix.databasemanager.recently_played.EntityInfo
import com.alrarix.models.ArtistVO
import com.alrarix.models.GenreButton
import com.alrarix.models.GetAppTopsVO
import com.alrarix.models.HomeElement
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.StoreUrl
import com.alrarix.models.TopRadios
import com.alrarix.models.TrackVO
import com.alrarix.recommendation.model.Genre
import com.draralor.imk.model.Event
import com.fenrofen.domain.usecase.home.new_home.HomeUseAnalytic
import com.fenrofen.domain.usecase.home.new_home.HomeUseCase
import com.fenrofen.domain.usecase.home.new_home.alert.HomeAlertType
import com.fenrofen.domain.usecase.recentlyplayed.RecentlyPlayedUseCase
import com.fenrofen.entity.home.new_home.alert.HomeInteraction
import com.fenrofen.entity.home.new_home.alert.ProvisionStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The home feed: the rows the home configuration names, filled from the tops, the recommended
 * playlists, the genre buttons, the top radios, events and podcasts and the artists recommended
 * from the user's plays; what the user's taps lead to; the pop-up due after login.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val homeUseCase: HomeUseCase,
    private val homeUseAnalytic: HomeUseAnalytic
) : ViewModel() {

    private var appTops: GetAppTopsVO? = null
    private var recommendedPlaylists: List<PlaylistVO>? = null
    private var genreButtons: List<GenreButton>? = null
    private var recentlyListened: List<EntityInfo>? = null
    private val requested = HashMap<Int, List<Any>>()
    private var recentlyListenedJob: Job? = null
    private var alertJob: Job? = null

    private val _rows = MutableStateFlow<List<HomeRow>>(emptyList())

    /**
     * The rows that have items, in the order of the home configuration.
     */
    val rows: StateFlow<List<HomeRow>> = _rows

    private val _interactions = Channel<HomeInteraction>(Channel.BUFFERED)

    /**
     * What the screen must carry out: open a screen, show an error with its retry. Each is kept
     * until the screen takes it, so none is lost before the screen is started.
     */
    val interactions: Flow<HomeInteraction> = _interactions.receiveAsFlow()

    private val _alert = Channel<HomeAlertType>(Channel.BUFFERED)

    /**
     * The pop-up the home shows after login, kept until the screen takes it.
     */
    val alert: Flow<HomeAlertType> = _alert.receiveAsFlow()

    /**
     * Chooses the home (native, a genre's or a country's) and loads its rows.
     */
    fun onViewCreated(context: Context, genre: Genre?, country: StoreUrl?) {
        homeUseCase.onViewCreated(context, genre, country)
        homeUseAnalytic.sendScreenName(context)
        loadAppTops()
        val elements = homeUseCase.homeElements
        viewModelScope.launch {
            if (homeUseCase.hasElement(HomeElement.ElementCode.RECOMMENDED_PLAYLISTS, elements)) {
                recommendedPlaylists = homeUseCase.getRecommendedPlaylists()
                publishRows()
            }
            if (homeUseCase.hasElement(HomeElement.ElementCode.GENRES, elements)) {
                genreButtons = homeUseCase.getGenreButtons()
                publishRows()
            }
        }
        if (homeUseCase.hasElement(HomeElement.ElementCode.RECENTLY_LISTENED, elements)) {
            homeUseCase.requestRecentlyListened()
            recentlyListenedJob?.cancel()
            recentlyListenedJob = viewModelScope.launch {
                RecentlyPlayedUseCase.recentlyPlayed.collect {
                    recentlyListened = it
                    publishRows()
                }
            }
        }
        request(HomeElement.ElementCode.RADIOS, elements) { homeUseCase.getTopRadios() }
        request(HomeElement.ElementCode.EVENTS, elements) { homeUseCase.getTopEvents() }
        request(HomeElement.ElementCode.TOP_PODCASTS, elements) { homeUseCase.getTopPodcasts(context.applicationContext) }
        request(HomeElement.ElementCode.RECOMMENDED_ARTISTS, elements) { homeUseCase.getRecommendations()?.artists }
        if (alertJob == null) alertJob = viewModelScope.launch {
            homeUseCase.validateInitialAlert(context).collect { _alert.send(it) }
        }
    }

    /**
     * The items of a row the tops do not hold, asked for when the home has that row.
     */
    private fun request(code: Int, elements: List<HomeElement>, items: suspend () -> List<Any>?) {
        if (homeUseCase.hasElement(code, elements)) viewModelScope.launch {
            items()?.let { requested[code] = it }
            publishRows()
        }
    }

    /**
     * The tops of the home; a failure emits the error with this same request as its retry.
     */
    fun loadAppTops() {
        viewModelScope.launch {
            homeUseCase.getAppTops(::loadAppTops).collect { (tops, interaction) ->
                if (tops != null) {
                    appTops = tops
                    homeUseCase.updateWidget(tops)
                    publishRows()
                }
                _interactions.send(interaction)
            }
        }
    }

    /**
     * A text of the remote configuration (row titles are its keys).
     */
    fun textOf(key: String): String = homeUseCase.getTitleByKey(key)

    val isGenreHome: Boolean
        get() = homeUseCase.isFromGenre

    fun onPlaylistClick(playlist: PlaylistVO, position: Int) {
        homeUseAnalytic.onTopPlaylist(playlist, position)
        emitAll(homeUseCase.onTopPlaylistClick(playlist))
    }

    fun onRecommendedPlaylistClick(playlist: PlaylistVO, position: Int) {
        homeUseAnalytic.onRecommendationPlaylist(playlist, position)
        emitAll(homeUseCase.onRecommendedPlaylistsClick(playlist))
    }

    fun onPlaylistLongClick(playlist: PlaylistVO) {
        homeUseCase.onPlaylistLongClick(playlist)
    }

    fun onAlbumClick(album: GetAppTopsVO.TopAlbumsBean, position: Int) {
        homeUseAnalytic.onAlbum(album, position)
        emitAll(homeUseCase.onAlbumClick(album))
    }

    fun onAlbumLongClick(album: GetAppTopsVO.TopAlbumsBean) {
        homeUseCase.onAlbumLongClick(album)
    }

    fun onBannerClick(banner: GetAppTopsVO.BannersBean, position: Int, isOffline: Boolean) {
        homeUseAnalytic.onBannerClick(banner, position)
        emitAll(homeUseCase.onBannerClick(banner, isOffline))
    }

    fun onBannerLongClick(banner: GetAppTopsVO.BannersBean) {
        homeUseCase.onBannerLongClick(banner)
    }

    fun onTrackClick(track: TrackVO, tracks: List<TrackVO>, position: Int) {
        homeUseAnalytic.onTopTrack(track, position)
        homeUseCase.onTrackClick(track, tracks, position)
    }

    fun onRecentItemClick(entityInfo: EntityInfo, isOffline: Boolean) {
        emitAll(homeUseCase.onRecentItemClick(entityInfo, isOffline))
    }

    fun onRecentItemLongClick(entityInfo: EntityInfo, isOffline: Boolean) {
        emitAll(homeUseCase.onRecentItemLongClick(entityInfo, isOffline))
    }

    fun onHighlightClick(highlight: GetAppTopsVO.HighlightsBean.HighlightsType, position: Int) {
        homeUseAnalytic.onHighlightClick(highlight, position, appTops?.highlights?.title)
        emitAll(homeUseCase.onHighlightClick(highlight))
    }

    fun onReleaseClick(release: GetAppTopsVO.ReleasesBean, position: Int) {
        homeUseAnalytic.onRelease(release, position)
        emitAll(homeUseCase.onReleaseClick(release))
    }

    fun onReleaseLongClick(release: GetAppTopsVO.ReleasesBean) {
        homeUseCase.onReleaseLongClick(release)
    }

    fun onSingleClick(single: GetAppTopsVO.SinglesBean) {
        emitAll(homeUseCase.onSingleClick(single))
    }

    fun onSingleLongClick(single: GetAppTopsVO.SinglesBean, singles: List<GetAppTopsVO.SinglesBean>, position: Int) {
        homeUseCase.onSingleClick(single, singles, position)
    }

    fun onMoodClick(mood: GetAppTopsVO.MoodsBean, position: Int) {
        homeUseAnalytic.onMoodClick(mood, position)
        emitAll(homeUseCase.onMoodClick(mood))
    }

    fun onMoodLongClick(mood: GetAppTopsVO.MoodsBean) {
        homeUseCase.onMoodLongClick(mood)
    }

    fun onRadioClick(radio: TopRadios, position: Int) {
        homeUseAnalytic.onRadio(radio, position)
        homeUseCase.onRadioClick(radio)
    }

    fun onEventClick(event: Event, position: Int) {
        homeUseAnalytic.onEventClick(event, position)
        emitAll(homeUseCase.onEventClick(event) { onEventClick(event, position) })
    }

    fun onPodcastClick(podcast: Podcast, position: Int) {
        homeUseAnalytic.onPodcast(podcast, position)
        emitAll(homeUseCase.onTopPodcastClick(podcast))
    }

    fun onRecommendedArtistClick(artist: ArtistVO, isOffline: Boolean) {
        emitAll(homeUseCase.onRecommendedArtistClick(artist.artistId, isOffline))
    }

    fun onGenreButtonClick(genreButton: GenreButton) {
        emitAll(homeUseCase.onGenreButtonClick(genreButton))
    }

    fun onAcceptPinCodeClick() {
        homeUseCase.onAcceptPinCodeClick()
    }

    val isSubscriptionPreview: Boolean
        get() = homeUseCase.isSubscriptionPreview

    fun onAcceptTypeAccountClick(context: Context) {
        homeUseCase.onAcceptTypeAccountClick(context)
    }

    /**
     * The carrier's provision error, shown once and then cleared.
     */
    fun upgradeSubscription(): Flow<ProvisionStatus> = homeUseCase.upgradeSubscription()

    /**
     * The tutorial was gone through or skipped; it is not offered again.
     */
    fun onTutorialDone(context: Context) {
        homeUseCase.onAcceptSubscribeDialog(context)
    }

    private fun emitAll(flow: Flow<HomeInteraction>) {
        viewModelScope.launch { flow.collect { _interactions.send(it) } }
    }

    private fun publishRows() {
        val tops = appTops ?: return
        _rows.value = homeUseCase.homeElements.mapNotNull { element ->
            itemsOf(element, tops)?.takeIf { it.isNotEmpty() }?.let { HomeRow(element, it) }
        }
    }

    /**
     * The items of a row; null for rows this screen has no row view for or whose items are not in.
     */
    private fun itemsOf(element: HomeElement, tops: GetAppTopsVO): List<Any>? = when (element.code) {
        HomeElement.ElementCode.BANNERS -> tops.banners
        HomeElement.ElementCode.TOP_PLAYLIST -> tops.topPlaylists
        HomeElement.ElementCode.PLAYLISTS -> tops.playlists
        HomeElement.ElementCode.TRACKS -> tops.tracks
        HomeElement.ElementCode.ALBUMS -> tops.topAlbums
        HomeElement.ElementCode.RECOMMENDED_PLAYLISTS -> recommendedPlaylists
        HomeElement.ElementCode.GENRES -> genreButtons
        HomeElement.ElementCode.RECENTLY_LISTENED -> recentlyListened
        HomeElement.ElementCode.HIGHLIGHTS -> tops.highlights?.list?.filterNotNull()
        HomeElement.ElementCode.RELEASES -> tops.releases
        HomeElement.ElementCode.SINGLES -> tops.singles
        HomeElement.ElementCode.MOODS -> tops.moods
        else -> requested[element.code]
    }

    /**
     * One row of the home: its element (code and title key) and its items.
     */
    data class HomeRow(val element: HomeElement, val items: List<Any>)
}
