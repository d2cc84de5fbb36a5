/*
 * Backs the home screen with data and playback actions. It keeps the home mode (native, country or
 * genre) along with its country, category and title, builds the filtered home sections, fetches
 * tops, radios, events, genres, DJs and recommendations, and turns chosen items into playlists for
 * PlayerMusicManager. Most remote calls follow one pattern: configure a request task with success
 * and failure listeners, then queue it on RequestMusicManager, so results reach the caller's
 * callbacks. Tops, radios, DJs, recently listened tracks, podcasts and addon recommendations live
 * in the process-wide Cache singleton, which the read methods check before going online and which
 * clearCache drops. Calling sendValues switches the mode: it clears that cache and sets the
 * country and category that later requests send.
 */
package com.fenrofen.data.repository.home.new_home

import android.content.Context

import com.alrarix.common.utils.GeneralLog
import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.managers.WidgetItemManager
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.ArtistDetailTask
import com.alrarix.managers.request.tasks.DarstationsTask
import com.alrarix.managers.request.tasks.GenreButtonsTask
import com.alrarix.managers.request.tasks.GetAppTopsTask
import com.alrarix.managers.request.tasks.ProfileOnboardingGetTask
import com.alrarix.managers.request.tasks.TopEventDetailTask
import com.alrarix.managers.request.tasks.TopEventsTask
import com.alrarix.managers.request.tasks.TopGenresTask
import com.alrarix.managers.request.tasks.TopRadiosTask
import com.alrarix.models.AdConfig
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.ArtistVO
import com.alrarix.models.DJ
import com.alrarix.models.Darstations
import com.alrarix.models.Genre
import com.alrarix.models.GenreButton
import com.alrarix.models.GetAppTopsVO
import com.alrarix.models.GroupPodCast
import com.alrarix.models.HomeConfig
import com.alrarix.models.HomeElement
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.Radio
import com.alrarix.models.RecommendationsVO
import com.alrarix.models.StoreUrl
import com.alrarix.models.TopRadios
import com.alrarix.models.TrackVO
import com.alrarix.models.WidgetItem
import com.alrarix.models.util.UtilModel
import com.alrarix.mvp.models.BaseModel
import com.alrarix.newrelic.InteractionsManager
import com.alrarix.playermanager.interfaces.WidgetInfo
import com.alrarix.recommendation.model.LatestPlayedTask
import com.alrarix.recommendation.model.Recommendations
import com.alrarix.recommendation.model.RecommendationsTask
import com.alrarix.recommendation.model.TrackPlayed
import com.alrarix.recommendation.model.TrackPlayedMapper
import com.alrarix.repository.RecommendationsRepositoryImpl
import com.alrarix.repository.interfaces.AlbumRepository
import com.alrarix.repository.interfaces.BaseRepository
import com.alrarix.repository.interfaces.MyFavoriteSongsRepository
import com.alrarix.repository.interfaces.PlaylistDataRepository
import com.alrarix.requestmanager.RequestTask.OnRequestListenerFailed
import com.alrarix.requestmanager.RequestTask.OnRequestListenerSuccess
import com.alrarix.utils.BackgroundUtil
import com.alrarix.utils.RadioUtils
import com.alrarix.utils.WidgetUtil
import com.fenrofen.domain.repository.home.new_home.HomeRepository
import com.draralor.imk.application.MyApplication
import com.draralor.imk.model.Event
import com.draralor.imk.model.EventDetail
import com.draralor.imk.model.MySubscription
import com.draralor.imk.model.PaymentType
import com.draralor.imk.model.Reqs.LoginRegisterReq
import com.draralor.imk.model.Reqs.PaymentTypeReq
import com.draralor.imk.model.Store
import com.draralor.imk.model.User
import com.draralor.imk.services.ICallBack
import com.draralor.imk.utils.RemoveCacheFavorite
import com.draralor.imk.utils.Util

import io.reactivex.Observable

import javax.inject.Inject

import kotlin.jvm.JvmName

/**
 * Implements HomeRepository on top of BaseModel, whose context and cancelPendingRequests it uses.
 * The injected task instances for genre buttons, app tops and onboarding are reused across calls,
 * so each call sets new listeners on the same object.
 */
class HomeRepositoryImpl @Inject constructor(
    private val requestMusicManager: RequestMusicManager,
    private val genreButtonsTask: GenreButtonsTask,
    private val getAppTopsTask: GetAppTopsTask,
    private val profileOnboardingGetTask: ProfileOnboardingGetTask,
    private val mySubscription: MySubscription,
    private val interactionsManager: InteractionsManager,
    private val widgetManager: WidgetItemManager,
    private val playlistsRepository: PlaylistDataRepository,
    private val albumRepository: AlbumRepository,
    private val favoriteSongsRepository: MyFavoriteSongsRepository,
    private val user: User,
    context: Context
) : BaseModel(context), HomeRepository {
    private var homeType = 0
    /**
     * Empty until sendValues runs. getCountry falls back to the store country code while it is
     * empty, but the request methods pass the field as it stands.
     */
    private var country: String = ""
    private var category: String = ""
    private var title: String = ""
    /**
     * Holder written by setAddonsRecommendations and read by getAddonsRecommendations; it starts
     * as a default HomeElement so the getter has a value before any set.
     */
    private var addonsRecommendations = HomeElement()

    /**
     * Cancels this model's own queued requests plus those of the three repositories it delegates
     * to, so callbacks from all of them can be stopped in one call.
     */
    override fun cancelAllPendingRequests() {
        super.cancelPendingRequests()
        playlistsRepository.cancelPendingRequests()
        albumRepository.cancelPendingRequests()
        favoriteSongsRepository.cancelPendingRequests()
    }

    override fun clearCache() {
        // Returns early when no cache exists, so this call never creates one through homeRepo. The
        // fields are then cleared and the instance dropped, which also discards
        // addonContentRecommendations, because the next homeRepo access builds a new Cache.
        Cache.instance ?: return
        Cache.homeRepo.getAppTopsVO = null
        Cache.homeRepo.topRadios = null
        Cache.homeRepo.djs = null
        Cache.homeRepo.recentlyListened = null
        Cache.homeRepo.podcasts = null
        Cache.instance = null
    }

    /**
     * Removes the cached favorites of four kinds (tracks, albums, artists and radios) through
     * RemoveCacheFavorite.
     */
    override fun clearCacheHESuccess() {
        RemoveCacheFavorite.removeTypeCache(RemoveCacheFavorite.CacheType.TRACK, context)
        RemoveCacheFavorite.removeTypeCache(RemoveCacheFavorite.CacheType.ALBUM, context)
        RemoveCacheFavorite.removeTypeCache(RemoveCacheFavorite.CacheType.ARTIST, context)
        RemoveCacheFavorite.removeTypeCache(RemoveCacheFavorite.CacheType.RADIO, context)
    }

    override fun clearRecommendationsTask(seed: String) {
        // The task is built for the seed but never queued; it is only handed to
        // requestMusicManager.clearCache.
        val task = RecommendationsTask(context, seed)
        requestMusicManager.clearCache(task)
    }

    /**
     * Keeps the elements whose code equals the given value, in their original order; returns an
     * empty list when none match.
     */
    override fun getElementsByType(element: Int, elements: List<HomeElement>): List<HomeElement> {
        val elementsList = ArrayList<HomeElement>()
        for (element1 in elements) if (element1.code == element) elementsList.add(element1)
        return elementsList
    }

    override fun getHighlightsTitle(): String {
        val getAppTopsVO: GetAppTopsVO? = Cache.homeRepo.getAppTopsVO
        // Yields "" when app tops are not cached yet or have no highlights section.
        return if (getAppTopsVO != null && getAppTopsVO.highlights != null) getAppTopsVO.highlights.title else ""
    }

    override fun getHomeElements(homeConfig: HomeConfig): List<HomeElement> {
        // The second argument is true unless the user is in subscription preview on the native or
        // genre home; in country mode it is always true.
        val homeElements: List<HomeElement> = homeConfig.getHomeElements(
            getCountry(),
            !isSubscriptionPreview() || isFromCountries()
        )
        val homeElementsFiltered = ArrayList<HomeElement>()
        // Native home (0) keeps every element, genre home (2) keeps only those flagged
        // isShowInGenres, and country home (1) keeps only those flagged isShowInOtherCountries.
        // Example: in mode 1 an element with isShowInOtherCountries false is dropped.
        for (element in homeElements) {
            var isToShow = true
            when (homeType) {
                2 -> isToShow = element.isShowInGenres
                1 -> isToShow = element.isShowInOtherCountries
                0 -> {
                }
            }
            if (isToShow) homeElementsFiltered.add(element)
        }
        return homeElementsFiltered
    }

    /**
     * Maps a top-radio entry to a playable Radio, turning the numeric station id into a string.
     * Unlike the station overload below, it also sets type 5 and the dial frequency.
     */
    override fun getRadio(topRadios: TopRadios): Radio {
        val radio = Radio()
        radio.radioIdString = topRadios.stationId.toString()
        radio.radioName = topRadios.description
        radio.radioUrl = topRadios.streamingURL
        radio.urlStream = topRadios.streamingURL
        radio.setEncoding(topRadios.getEncoding())
        radio.radioImageUrl = topRadios.imageUrl
        radio.band = topRadios.band
        radio.type = 5
        radio.frequency = topRadios.dial
        return radio
    }

    override fun getTopPlaylists(): List<PlaylistVO> {
        // Reads Cache.instance directly instead of homeRepo, so it returns an empty list without
        // creating a cache when none exists or when tops are not loaded.
        if (Cache.instance != null && Cache.instance?.getAppTopsVO != null) {
            val getAppTopsVO: GetAppTopsVO? = Cache.instance?.getAppTopsVO
            return getAppTopsVO?.topPlaylists ?: emptyList()
        }
        return emptyList()
    }


    /*podcast*/
    override fun getTopPodcastsCache(): List<Podcast>? {
        // Returns the podcasts of the first cached group only; it returns null when nothing was
        // saved with saveCachePodcast or the saved list is empty.
        val cast: List<GroupPodCast>? = Cache.homeRepo.podcasts
        if (cast != null && cast.isNotEmpty() && cast[0] != null) {
            return cast[0].podcasts
        }
        return null
    }

    override fun hasElement(element: Int, elements: List<HomeElement>): Boolean {
        // Runs synchronously on the calling thread through blockingGet; an empty list gives false.
        return Observable.fromIterable(elements)
            .any { e -> e.code == element }
            .blockingGet()
    }

    override fun hasPaymentItunes(): Boolean {
        val paymentType: PaymentType? = PaymentTypeReq.getActivePayment(context)
        // True only when an active payment exists and its type code equals 10.
        return paymentType != null && paymentType.getPaymentType() == 10
    }

    override fun isPlayingRecommendedTracks(): Boolean {
        val currentList: PlaylistVO? = PlayerMusicManager.getInstance().getPlaylist()
        // Matches the type 77 that playRecommendedTracks stamps on the playlists it builds.
        return currentList != null && currentList.getPlaylistType() == 77
    }

    override fun play(topRadios: TopRadios) {
        play(getRadio(topRadios))
    }

    override fun playAlbum(albumId: Int) {
        // In subscription preview, choosing the album that is already playing does nothing.
        // Otherwise its tracks are fetched and played from the first one, and a failed fetch is
        // only logged.
        if (isSubscriptionPreview() && PlayerMusicManager.getInstance()
                .isAlreadyPlayingThisList(albumId.toString())
        )
            return
        requestAlbumTracks(
            albumId.toString(),
            { result -> playTracks(result, 0, "album") },
            { GeneralLog.e(it) })
    }

    override fun playPlaylist(playlistId: String, playlistName: String, image: String) {
        // A non-numeric id is logged and nothing plays.
        try {
            playPlaylist(playlistId.toInt(), playlistName, image)
        } catch (e: NumberFormatException) {
            GeneralLog.e(e)
        }
    }

    override fun playRecommendedTracks(trackVO: TrackVO, tracks: List<TrackVO>, position: Int) {
        val playlistVO = PlaylistVO()
        val copy = ArrayList(tracks)
        //se copia la lista de tracks desde la posición solicitada hasta el final de la lista.
        val copyFromPosition: MutableList<TrackVO> = copy.subList(position, copy.size)
        //si la posición es mayor que cero, se agregan los elementos de la lista anterior a la posición solicitada.
        if (position > 0) copyFromPosition.addAll(
            tracks.subList(
                0,
                position
            )
        )
        // Worked example: tracks [A, B, C, D] with position 2 give [C, D, A, B], so the chosen
        // track comes first and the earlier ones wrap to the end; position 0 leaves the order
        // unchanged. Every track and the playlist are stamped with type 77, so
        // isPlayingRecommendedTracks recognizes the list.
        setPlaylistTypeInTracks(copyFromPosition, 77)
        playlistVO.trackList = copyFromPosition
        playlistVO.originTrackList = ArrayList(copyFromPosition)
        playlistVO.playlistType = 77
        // Shuffle from the current position is used only in subscription preview, when
        // canPlayFirstFree allows the chosen track (with saveTimestamp true). Every other case
        // turns shuffle off and plays the rotated list as is.
        val canShuffle =
            if (isSubscriptionPreview()) canPlayFirstFree(trackVO.phonogramId, true) else false

        if (canShuffle) PlayerMusicManager.getInstance()
            .playShuffleFromCurrentPosition(playlistVO) else {
            PlayerMusicManager.getInstance().setShuffleStatus(0)
            PlayerMusicManager.getInstance().playPlaylist(playlistVO)
        }
    }

    override fun playSingles(
        singles: List<GetAppTopsVO.SinglesBean>,
        position: Int
    ) {
        // Sends one asynchronous album request per single; the shared counter lets the last
        // callback to return, whether success or failure, start playback once with the collected
        // tracks. An empty list sends no requests and plays nothing.
        val helper: RequestCountHelper = RequestCountHelper(singles.size)
        val trackVOS: Array<TrackVO?> = arrayOfNulls(singles.size)
        for (i in singles.indices) {
            // Each album contributes only its first track, stored at the single's own index, so
            // the order follows the singles no matter which response arrives first.
            requestAlbumTracks(singles[i].albumId.toString(), { trackVOList ->
                helper.requestCount--
                trackVOS[i] = if (trackVOList.isNotEmpty()) trackVOList[0] else null
                // Example: with three singles the counter goes 3, 2, 1, 0, and only the callback
                // that brings it to 0 calls removeNullsAndPlay.
                if (helper.requestCount == 0) {
                    removeNullsAndPlay(trackVOS, position)
                }
            }, {
                // A failed album leaves a null at its index, which removeNullsAndPlay later drops.
                helper.requestCount--
                trackVOS[i] = null
                if (helper.requestCount == 0) {
                    removeNullsAndPlay(trackVOS, position)
                }
            })
        }
    }

    override fun playTopTracks(
        tracks: List<TrackVO>,
        position: Int,
        shuffleFromPosition: Boolean
    ) {
        // Type 79 marks lists built here. shuffleFromPosition chooses between shuffled playback
        // from the position and plain playback with shuffle turned off.
        val vo = PlaylistVO()
        vo.position = position
        vo.trackList = ArrayList(tracks)
        vo.originTrackList = ArrayList(tracks)
        vo.entityType = "tracks"
        vo.playlistType = 79
        if (shuffleFromPosition) PlayerMusicManager.getInstance()
            .playShuffleFromCurrentPosition(vo) else {
            PlayerMusicManager.getInstance().setShuffleStatus(0)
            PlayerMusicManager.getInstance().playPlaylist(vo)
        }
    }

    /**
     * Plays the given tracks in order from position with shuffle turned off; entityType is only
     * carried on the playlist.
     */
    override fun playTracks(tracks: List<TrackVO>, position: Int, entityType: String) {
        val vo = PlaylistVO()
        vo.position = position
        vo.trackList = ArrayList(tracks)
        vo.entityType = entityType
        vo.originTrackList = ArrayList(tracks)
        PlayerMusicManager.getInstance().setShuffleStatus(0)
        PlayerMusicManager.getInstance().playPlaylist(vo)
    }

    override fun requestAddonsRecommendationsCache(filterId: String): List<AddonContentGroupVO>? {
        // Null when nothing has been saved for this filter with saveCacheAddonsRecommendations.
        return Cache.homeRepo.addonContentRecommendations[filterId]
    }

    override fun requestAppTops(
        adConfigs: List<AdConfig>,
        callback: GenericCallback<GetAppTopsVO>,
        errorCallback: ErrorCallback
    ) {
        // A cache hit answers synchronously and records StartUpCache as true. A miss goes online,
        // where success records false and failure ends the StartUp interaction instead.
        val vo = Cache.homeRepo.getAppTopsVO
        if (vo != null) {
            callback.onSuccess(vo)
            interactionsManager.addInteractionAttribute(
                InteractionsManager.Interaction.StartUp,
                InteractionsManager.Attribute.StartUpCache,
                true
            )
        } else {
            requestAppTopsOnline(adConfigs, callback, errorCallback)
        }
    }

    override fun requestEventDetail(
        event: Event,
        callback: GenericCallback<EventDetail>,
        errorCallback: ErrorCallback
    ) {
        // Uses the country field as set by sendValues.
        val task = TopEventDetailTask(context, event.eventID, country)
        task.setOnRequestSuccess { eventDetail -> callback.onSuccess(eventDetail) }
        task.setOnRequestFailed { t -> errorCallback.onError(t) }
        requestMusicManager.addRequest(task)
    }

    override fun requestArtist(artistId: String, callback: GenericCallback<ArtistVO>, errorCallback: ErrorCallback) {
        // As with the other task-based requests, the task's success and failure are forwarded
        // straight to the caller's callbacks once requestMusicManager runs it.
        val task = ArtistDetailTask(context, artistId)
        task.setOnRequestSuccess { artist -> callback.onSuccess(artist) }
        task.setOnRequestFailed { t -> errorCallback.onError(t) }
        requestMusicManager.addRequest(task)
    }

    override fun requestTopEvents(callback: GenericCallback<List<Event>>, errorCallback: ErrorCallback) {
        val task = TopEventsTask(context, country)
        task.setOnRequestSuccess { events -> callback.onSuccess(events) }
        task.setOnRequestFailed { t -> errorCallback.onError(t) }
        requestMusicManager.addRequest(task)
    }

    override fun requestRecommendations(callback: GenericCallback<RecommendationsVO>, errorCallback: ErrorCallback) {
        val seeds = RecommendationsRepositoryImpl(context)
        // With no recommendation seeds, the caller gets an empty RecommendationsVO at once and no
        // request is made. Otherwise only the first seed track key is sent.
        if (seeds.recommendationsTotal == 0) return callback.onSuccess(RecommendationsVO())
        val task = RecommendationsTask(context, seeds.seedTracks.keys.first())
        // The response is converted off the UI thread and delivered on it by parseRecommendations.
        task.setOnRequestSuccess { recommendations -> parseRecommendations(recommendations, callback) }
        task.setOnRequestFailed { t -> errorCallback.onError(t) }
        requestMusicManager.addRequest(task)
    }

    override fun requestGenreButtons(
        onSuccess: OnRequestListenerSuccess<List<GenreButton>>,
        onFailed: OnRequestListenerFailed<Throwable>
    ) {
        // The injected task is reused, so a second call swaps in the new listeners on the same
        // task before queueing it again.
        genreButtonsTask.setOnRequestSuccess(onSuccess)
        genreButtonsTask.setOnRequestFailed(onFailed)
        requestMusicManager.addRequest(genreButtonsTask)
    }

    @Deprecated("use DartStationUseCaseImpl instead")
    override fun requestRadio(
        radioId: String,
        successCallback: GenericCallback<Radio>,
        errorCallback: ErrorCallback
    ) {
        // Looks the id up among the music stations first, then the talk stations. A missing
        // station is reported to errorCallback as an error even though the request itself
        // succeeded.
        val task = DarstationsTask(context, radioId)
        task.setOnRequestSuccess(OnRequestListenerSuccess<Darstations> { data ->
            val station = getStation(radioId, data)
            if (station != null) {
                successCallback.onSuccess(getRadio(station))
            } else {
                errorCallback.onError(Exception("Station not found"))
            }
        })
        task.setOnRequestFailed(OnRequestListenerFailed<Throwable> { error -> errorCallback.onError(error) })
        requestMusicManager.addRequest(task)
    }

    override fun requestRecommendedPlaylists(callback: GenericCallback<ArrayList<PlaylistVO>>) {
        // Failure becomes an empty list on the success path, so callers never see an error. This
        // variant reuses the injected task, while requestRecommendedPlaylistsToPlay builds a new
        // one per call.
        profileOnboardingGetTask.setOnRequestSuccess { list -> callback.onSuccess(list) }
        profileOnboardingGetTask.setOnRequestFailed { callback.onSuccess(ArrayList()) }
        requestMusicManager.addRequest(profileOnboardingGetTask)
    }

    override fun requestRecommendedPlaylistsToPlay(callback: GenericCallback<ArrayList<PlaylistVO>>) {
        val profileOnboardingGetTask = ProfileOnboardingGetTask(context)
        profileOnboardingGetTask.setOnRequestSuccess { list -> callback.onSuccess(list) }
        profileOnboardingGetTask.setOnRequestFailed { callback.onSuccess(ArrayList()) }
        requestMusicManager.addRequest(profileOnboardingGetTask)
    }

    override fun requestTopDjs(callback: GenericCallback<List<DJ>>) {
        // Served from the cache when present; otherwise fetched for the current country and cached
        // for later calls.
        val djs: List<DJ>? = Cache.homeRepo.djs
        if (djs != null) {
            callback.onSuccess(djs)
        } else {
            requestTopDjsFromApa(callback)
        }
    }

    override fun requestTopGenre(
        callback: GenericCallback<List<Genre>>,
        errorCallback: ErrorCallback
    ) {
        // The true flag is passed to TopGenresTask as is, and the returned array is copied into a
        // list before delivery.
        val task = TopGenresTask(context, true)
        task.setOnRequestSuccess { array -> callback.onSuccess(array.toList()) }
        task.setOnRequestFailed { t -> errorCallback.onError(t) }
        requestMusicManager.addRequest(task)
    }

    override fun requestTopRadios(
        callback: GenericCallback<List<TopRadios>>,
        errorCallback: ErrorCallback
    ) {
        // Checks the cache first, then falls back to TopRadiosTask for the current country, whose
        // result gets cached.
        val vo: List<TopRadios>? = Cache.homeRepo.topRadios
        if (vo != null) {
            callback.onSuccess(vo)
        } else {
            requestTopRadiosOnline(callback, errorCallback)
        }
    }

    override fun saveCacheAddonsRecommendations(
        addonContentGroup: List<AddonContentGroupVO>,
        filterId: String
    ) {
        // Overwrites any groups saved earlier under the same filter id.
        Cache.homeRepo.addonContentRecommendations[filterId] = addonContentGroup
    }

    override fun saveCachePodcast(groupPodcast: List<GroupPodCast>) {
        Cache.homeRepo.podcasts = groupPodcast
    }

    override fun sendValues(genre: com.alrarix.recommendation.model.Genre?, country: StoreUrl?) {
        // Cached tops, radios and DJs belong to the previous mode, so they are dropped before the
        // new one is set.
        clearCache()
        // A genre takes precedence over a country. A non-null genre gives mode 2 with the store
        // country, no country gives mode 0 with the default category, and a country gives mode 1
        // with its ISO code and its name as title. Example: genre null with a country given sets
        // homeType 1 and category "general".
        if (genre != null) {
            homeType = 2
            val countryCode: String = Store.getCountryCode(context)
            this.country = countryCode
            category = genre.id.orEmpty()
            title = genre.title.orEmpty()
        } else if (country == null) {
            homeType = 0
            this.country = Store.getCountryCode(context)
            category = DEFAULT_CATEGORY
            title = ""
        } else {
            homeType = 1
            this.country = country.iso_country_code
            category = DEFAULT_CATEGORY
            title = country.country_name
        }
    }

    override fun setAddonsRecommendations(addonsRecommendations: HomeElement) {
        this.addonsRecommendations = addonsRecommendations
    }

    override fun updateLoginMethod(userType: String) {
        // Sets the in-memory SETUP_ACCOUNT_DIALOG entry to "false" before storing the login method
        // for the user type.
        MyApplication.getCacheHelper().addMemCache("SETUP_ACCOUNT_DIALOG", "false")
        LoginRegisterReq.setLoginMethod(context, userType)
    }

    override fun updateWidgetAlbum(albums: List<GetAppTopsVO.ReleasesBean>) {
        GeneralLog.i("HomeModel", "updateWidgetAlbum")
        // Only the first album goes to the widget; an empty list changes nothing. The other
        // updateWidget methods follow the same rule for their types.
        if (Util.isNotEmpty(albums)) saveWidgetItem("ALBUM", albums[0])
    }

    override fun updateWidgetPlaylist(lists: List<PlaylistVO>) {
        GeneralLog.i("HomeModel", "updateWidgetPlaylist")
        if (Util.isNotEmpty(lists)) saveWidgetItem("PLAYLIST", lists[0])
    }

    override fun updateWidgetRadio(radios: List<TopRadios>) {
        GeneralLog.i("HomeModel", "updateWidgetRadio")
        if (radios.isNotEmpty()) saveWidgetItem("RADIO", radios[0])
    }

    override fun updateWidgetSingle(singles: List<GetAppTopsVO.SinglesBean>) {
        GeneralLog.i("HomeModel", "updateWidgetSingle")
        if (singles.isNotEmpty()) saveWidgetItem("SINGLE", singles[0])
    }

    override fun play(radio: Radio) {
        // Hands the station to RadioUtils with both flags false.
        RadioUtils.onStationCoverSelected(radio, false, false)
    }

    override fun play(playlist: PlaylistVO) {
        // In preview, the playlist that is already playing is not restarted. Otherwise its tracks
        // are requested, and cloneAndPlay receives the original playlist object, not the list
        // passed to the callback.
        if (isSubscriptionPreview() && PlayerMusicManager.getInstance()
                .isAlreadyPlayingThisList(playlist.id.toString())
        )
            return

        requestTracks(playlist, { cloneAndPlay(playlist) })
    }

    /**
     * Builds a minimal playlist from id, name and cover and plays it through play(PlaylistVO).
     */
    private fun playPlaylist(playlistId: Int, playlistName: String, image: String) {
        val playlistVO = PlaylistVO()
        playlistVO.id = playlistId
        playlistVO.pathCover = image
        playlistVO.title = playlistName
        play(playlistVO)
    }

    override fun play(releasesBean: GetAppTopsVO.ReleasesBean) {
        playAlbum(releasesBean.getAlbumId())
    }

    override fun play(hintsBean: GetAppTopsVO.HintsBean) {
        playAlbum(hintsBean.getAlbumId())
    }

    override fun play(listBean: GetAppTopsVO.HighlightsBean.HighlightsType) {
        // "Album" ids are parsed as integers and played as albums, "Playlist" ids go through the
        // string overload of playPlaylist, and any other type does nothing.
        if (listBean.type == "Album") playAlbum(listBean.getId().toInt())
        else if (listBean.type == "Playlist") playPlaylist(
            listBean.getId(),
            listBean.title,
            listBean.image
        )
    }

    /**
     * Station variant: copies identity, stream and artwork fields but, unlike the top-radio
     * overload, leaves type and frequency unset.
     */
    private fun getRadio(station: Darstations.ResultBean.Station): Radio {
        val radio = Radio()
        radio.radioIdString = station.stationId
        radio.radioName = station.callsign
        radio.radioUrl = station.streamingUrl
        radio.urlStream = station.streamingUrl
        radio.setEncoding(station.encoding)
        radio.radioImageUrl = station.imageurl
        radio.band = station.band
        return radio
    }

    override fun play(moodsBean: GetAppTopsVO.MoodsBean) {
        playPlaylist(moodsBean.id, moodsBean.title, moodsBean.pathCover)
    }

    override fun play(topAlbumsBean: GetAppTopsVO.TopAlbumsBean) {
        playAlbum(topAlbumsBean.getAlbumId())
    }

    override fun requestAndPlayFavoriteSongs() {
        // Plays all favorite tracks from the first one with shuffle off; a failure is only logged.
        favoriteSongsRepository.requestTracks(
            { trackVOList: List<TrackVO> ->
                val playlistVO = PlaylistVO()
                playlistVO.trackList = ArrayList(trackVOList)
                playlistVO.entityType = "favorite_list"
                playlistVO.originTrackList = ArrayList(trackVOList)
                PlayerMusicManager.getInstance().setShuffleStatus(0)
                PlayerMusicManager.getInstance().playPlaylist(playlistVO)
            }, { e ->
                GeneralLog.e(e)
            }
        )
    }

    @Deprecated(
        message = "It was created a use case of PlayerMusicManager",
        replaceWith = ReplaceWith("PlayerMusicManagerUseCase")
    )
    /**
     * Delegates straight to PlayerMusicManager, passing the flag through unchanged.
     */
    override fun canPlayFirstFree(phonogramId: Int, saveTimestamp: Boolean): Boolean {
        return PlayerMusicManager.getInstance().canPlayFirstFree(phonogramId, saveTimestamp)
    }

    override fun getAddonsRecommendations(): HomeElement {
        return addonsRecommendations
    }

    override fun getCategory(): String {
        return category
    }

    override fun getCountry(): String {
        var country = this.country
        // Falls back to the store country code while the field is still empty, without storing the
        // fallback.
        if (country.isEmpty()) country = Store.getCountryCode(context)
        return country
    }

    override fun getHomeType(): Int {
        return homeType
    }

    override fun getId(): String? {
        // Reads the user id from shared preferences on each call rather than from the injected
        // user.
        val userMusicApp: User = User.loadSharedPreference(context)
        return userMusicApp.getUserId()
    }

    override fun getRecentlyListenedCache(): List<TrackVO>? {
        return Cache.homeRepo.recentlyListened
    }

    override fun getTitleName(): String {
        return title
    }

    override fun hasToShowBackNavigation(): Boolean {
        // Country and genre homes show back navigation; only the native home does not.
        return homeType != 0
    }

    /**
     * Dialogs appear only on the native home.
     */
    override fun hasToShowDialogs(): Boolean {
        return isNativeHome()
    }

    override fun hasToShowOnBoarding(): Boolean {
        return user.hasOnBoarding()
    }

    override fun isFromCountries(): Boolean {
        return homeType == 1
    }

    override fun isFromGenre(): Boolean {
        return homeType == 2
    }

    override fun isNativeHome(): Boolean {
        return homeType == 0
    }

    override fun isSubscriptionPreview(): Boolean {
        return mySubscription.isPreview
    }

    private fun addAdvertisementBanners(
        adConfigs: List<AdConfig>,
        getAppTopsVO: GetAppTopsVO
    ) {
        // Example: with banners [X, Y, Z], an ad at position 1 gives [X, ad, Y, Z], and an ad at
        // position 7 is appended. Ads are inserted in list order, so earlier inserts shift the
        // indexes where later ads land.
        if (!Util.isEmpty(adConfigs)) {
            for (adConfig in adConfigs) {
                val bean = GetAppTopsVO.BannersBean()
                bean.setEntidade("advertisement")
                bean.adKey = adConfig.adKey
                if (adConfig.position < getAppTopsVO.banners.size) getAppTopsVO.banners.add(
                    adConfig.position,
                    bean
                ) else getAppTopsVO.banners.add(bean)
            }
        }
    }

    /**
     * Plays only when Util.isNotEmpty accepts the track list; the clone from UtilModel is played
     * with shuffle off.
     */
    private fun cloneAndPlay(playlistVO: PlaylistVO) {
        if (Util.isNotEmpty(playlistVO.trackList)) {
            val newPlay = UtilModel.clonePlaylistForFreshPlay(playlistVO)
            PlayerMusicManager.getInstance().setShuffleStatus(0)
            PlayerMusicManager.getInstance().playPlaylist(newPlay)
        }
    }

    private fun getStation(
        radioId: String,
        stations: Darstations
    ): Darstations.ResultBean.Station? {
        // Returns the first station whose id equals radioId, searching music before talk. Returns
        // null when the result has no stations block or nothing matches.
        if (stations.getStations() == null) return null
        if (stations.getStations().getMusic() != null) {
            if (Util.isNotEmpty(stations.getStations().getMusic()!!.getStation())) {
                for (station in stations.getStations().getMusic()!!.getStation()!!)
                    if (station.getStationId() == radioId) return station
            }
        }
        if (stations.getStations().getTalk() != null) {
            if (Util.isNotEmpty(stations.getStations().getTalk()!!.getStation())) {
                for (station in stations.getStations().getTalk()!!.getStation()!!) {
                    if (station.getStationId() == radioId) return station
                }
            }
        }
        return null
    }

    private fun removeNullsAndPlay(trackVOS: Array<TrackVO?>, position: Int) {
        // The requested track is captured before the nulls are removed, because removing them
        // shifts the indexes. Example: [null, B, C] with position 1 keeps B, the list becomes [B,
        // C], and the start index is B's place there as found by Util.findPosition. An
        // out-of-range position, or a null at the position, starts at 0.
        val positionTrack: TrackVO? = if (position < trackVOS.size) trackVOS[position] else null
        val tracks = ArrayList(listOf(*trackVOS))
        Util.removeNulls(tracks)
        // A lookup that throws ArrayIndexOutOfBoundsException is logged and playback starts at 0.
        val indexToPlay = try {
            if (positionTrack != null) Util.findPosition(positionTrack, tracks) else 0
        } catch (e: ArrayIndexOutOfBoundsException) {
            GeneralLog.e(e)
            0
        }
        // After removeNulls the list holds only tracks, which the unchecked cast relies on.
        @Suppress("UNCHECKED_CAST")
        playTracks(tracks as List<TrackVO>, indexToPlay, "unknown")
    }

    private fun requestAppTopsOnline(
        adConfigs: List<AdConfig>,
        callback: GenericCallback<GetAppTopsVO>,
        errorCallback: ErrorCallback
    ) {
        // The country code is sent as both ct and lang, and the shared injected task is
        // reconfigured on every call.
        getAppTopsTask.setCt(country)
        getAppTopsTask.setLang(country)
        getAppTopsTask.setCategory(category)
        // Missing banners are replaced with an empty list so that ad insertion can add to it. The
        // response is cached before the callback runs, so later requestAppTops calls are answered
        // from the cache.
        getAppTopsTask.setOnRequestSuccess { getAppTopsVO ->
            if (getAppTopsVO!!.banners == null) getAppTopsVO.setBanners(ArrayList())
            if (hasToShowAdvertisementBanners()) addAdvertisementBanners(adConfigs, getAppTopsVO)
            Cache.homeRepo.getAppTopsVO = getAppTopsVO
            callback.onSuccess(getAppTopsVO)
            interactionsManager.addInteractionAttribute(
                InteractionsManager.Interaction.StartUp,
                InteractionsManager.Attribute.StartUpCache,
                false
            )
        }
        getAppTopsTask.setOnRequestFailed { t ->
            errorCallback.onError(t)
            interactionsManager.endInteraction(InteractionsManager.Interaction.StartUp)
        }
        requestMusicManager.addRequest(getAppTopsTask)
    }

    private fun requestRecentlyListenedOnline(
        callback: GenericCallback<List<TrackVO>>,
        errorCallback: ErrorCallback
    ) {
        // Asks for the latest 25 plays of the current user id; the mapped tracks are cached as a
        // copy and then delivered.
        val latestPlayedTask = LatestPlayedTask(
            context,
            getId(),
            25
        )
        latestPlayedTask.setOnRequestSuccess { list ->
            parseRecentTracks(list) { recentlyListened ->
                Cache.homeRepo.recentlyListened = ArrayList(recentlyListened)
                callback.onSuccess(recentlyListened)
            }
        }
        latestPlayedTask.setOnRequestFailed { t -> errorCallback.onError(t) }
        requestMusicManager.addRequest(latestPlayedTask)
    }

    private fun requestTopRadiosOnline(
        callback: GenericCallback<List<TopRadios>>,
        errorCallback: ErrorCallback
    ) {
        // Caches only on success; a failure leaves the cache empty, so the next call tries online
        // again.
        val radiosTask = TopRadiosTask(context, country)
        radiosTask.setOnRequestSuccess { list ->
            Cache.homeRepo.topRadios = list
            callback.onSuccess(list)
        }
        radiosTask.setOnRequestFailed { t -> errorCallback.onError(t) }
        requestMusicManager.addRequest(radiosTask)
    }

    /**
     * Converts the widget info to a WidgetItem and stores it through WidgetItemManager, which
     * calls back when done.
     */
    private fun saveWidget(widgetType: String, widgetInfo: WidgetInfo, callBack: ICallBack<Void>) {
        widgetManager.saveWidgetItem(
            WidgetItem(
                widgetType,
                widgetInfo.widgetId,
                widgetInfo.widgetImage,
                widgetInfo.widgetTitle
            ), callBack
        )
    }

    private fun saveWidgetItem(widgetType: String, widgetInfo: WidgetInfo) {
        val idItem = widgetInfo.widgetId
        // Skips saving and refreshing when the item stored for this widget type already has the
        // same id.
        if (!isSameWidgetId(widgetType, idItem)) {
            GeneralLog.i("HomeModel", "updating")
            // After saving, the matching widget is refreshed. Both "RADIO" and "LIST_RADIO"
            // refresh the top radios widget, and other types refresh nothing.
            saveWidget(widgetType, widgetInfo) { param ->
                when (widgetType) {
                    "SINGLE" -> WidgetUtil.updateWidget(
                        context,
                        WidgetUtil.ActionType.ACTION_TOP_SINGLES
                    )

                    "PLAYLIST" -> WidgetUtil.updateWidget(
                        context,
                        WidgetUtil.ActionType.ACTION_TOP_PLAYLISTS
                    )

                    "ALBUM" -> WidgetUtil.updateWidget(
                        context,
                        WidgetUtil.ActionType.ACTION_TOP_ALBUMS
                    )

                    "RADIO", "LIST_RADIO" -> WidgetUtil.updateWidget(
                        context,
                        WidgetUtil.ActionType.ACTION_TOP_RADIOS
                    )
                }
            }
        }
    }

    private fun setPlaylistTypeInTracks(tracks: List<TrackVO>, type: Int) {
        // Changes the given track objects in place, so the type also shows in any other list that
        // holds them.
        for (i in tracks.indices) tracks[i].playlistType = type
    }

    /**
     * Process-wide store shared by every repository instance through the companion. homeRepo
     * creates it on first access, and clearCache sets instance to null so the next access starts
     * empty.
     */
    class Cache {
        var getAppTopsVO: GetAppTopsVO? = null
        var topRadios: List<TopRadios>? = null
        var recentlyListened: List<TrackVO>? = null
        var djs: List<DJ>? = null
        var podcasts: List<GroupPodCast>? = null
        var addonContentRecommendations: MutableMap<String, List<AddonContentGroupVO>> =
            HashMap()

        companion object {
            var instance: Cache? = null
            val homeRepo: Cache
                // Fixes the Java getter name as getHomeRepo.
                @JvmName("getHomeRepo")
                get() {
                    if (instance == null) instance = Cache()
                    return instance!!
                }
        }
    }

    companion object {
        const val DEFAULT_CATEGORY = "general"
        const val DEFAULT_QTD_RESULTS_LIST_FAVORITE_PHONOGRAM = 2000
    }

    /**
     * Mutable box for the count of outstanding requests, shared by the per-single callbacks in
     * playSingles.
     */
    class RequestCountHelper(var requestCount: Int)

    /**
     * Ad banners go only into the native home's tops.
     */
    private fun hasToShowAdvertisementBanners(): Boolean {
        return isNativeHome()
    }

    private fun isSameWidgetId(widgetType: String, newId: String): Boolean {
        // Compares against the id that WidgetItemManager has stored for this widget type.
        val savedId = widgetManager.restoreWidgetItem(widgetType).idItem
        return savedId == newId
    }

    private fun parseRecentTracks(
        latestPlayed: List<TrackPlayed>,
        callback: GenericCallback<List<TrackVO>>
    ) {
        // Mapping runs as a background long task, and the result is posted back to the UI thread
        // before the callback runs.
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                val result = TrackPlayedMapper().reverseMap(latestPlayed)
                BackgroundUtil.runOnUiThread { callback.onSuccess(result) }
            }
        })
    }

    private fun parseRecommendations(
        recommendations: Recommendations,
        callback: GenericCallback<RecommendationsVO>
    ) {
        BackgroundUtil.executeLongTaskInBackground(
            object : BackgroundUtil.LongTask {
                override fun execute() {
                    // RecommendationsVO is built off the UI thread; only the callback runs on it.
                    val result = RecommendationsVO(recommendations)
                    BackgroundUtil.runOnUiThread { callback.onSuccess(result) }
                }
            }
        )
    }

    private fun requestAlbumTracks(
        albumId: String,
        callback: GenericCallback<List<TrackVO>>,
        errorCallback: ErrorCallback
    ) {
        // Adapts the repository's callback to GenericCallback and ErrorCallback.
        albumRepository.getAlbumTracks(
            albumId,
            object : BaseRepository.OnCallbackRepository<List<TrackVO>> {
                override fun onSuccess(response: List<TrackVO>) {
                    callback.onSuccess(response)
                }

                override fun onError(error: Throwable) {
                    errorCallback.onError(error)
                }
            }
        )
    }

    private fun requestTopDjsFromApa(callback: GenericCallback<List<DJ>>) {
        // Fetches the DJs ordered by Util for the current country and caches them before
        // answering.
        Util.getOrderedTopDjs(
            country
        ) { djs ->
            Cache.homeRepo.djs = djs
            callback.onSuccess(djs)
        }
    }

    private fun requestTracks(
        playlist: PlaylistVO, callback: GenericCallback<List<TrackVO>>
    ) {
        // Only the trackList of the returned playlist is passed on. On failure the error is logged
        // and the callback is never called, so nothing plays.
        playlistsRepository.getTracksByPlaylistId(
            playlist, object : PlaylistDataRepository.OnPlaylistCallback {
                override fun onSuccessPlaylist(response: PlaylistVO) {
                    callback.onSuccess(response.trackList)
                }

                override fun onError(response: Throwable) {
                    GeneralLog.e(response)
                }
            }
        )
    }
}
