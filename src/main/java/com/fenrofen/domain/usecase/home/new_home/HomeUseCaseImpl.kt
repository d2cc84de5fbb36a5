/*
 * Drives the home screen: onViewCreated has the repository pick the home and fills the row list
 * from the remote home configuration, and the row getters load each row through callback-based
 * repository calls wrapped in suspend functions or flows. Click handlers return flows of
 * HomeInteraction whose Bundle names the destination and its arguments, leaving navigation to the
 * screen. Long presses play through the repository at once. Pop-ups, the tutorial and the carrier
 * provision error go through the dialog and provision use cases.
 */
package com.fenrofen.domain.usecase.home.new_home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alrarix.common.utils.GeneralLog
import com.alrarix.databasemanager.recently_played.EntityInfo
import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.managers.ApaManager
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonsConfigService
import com.alrarix.models.ArtistVO
import com.alrarix.models.DJ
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
import com.draralor.imk.model.MySubscription
import com.draralor.imk.model.Store
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.domain.artists.TopArtistPagingRepository
import com.fenrofen.domain.repository.home.new_home.HomeRepository
import com.fenrofen.domain.usecase.addon.AddonUseCase
import com.fenrofen.domain.usecase.common.ErrorDialogLabelUseCase
import com.fenrofen.domain.usecase.common.ProgrammaticAdsConfigUseCase
import com.fenrofen.domain.usecase.common.ProvisionPackErrorUseCase
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase
import com.fenrofen.domain.usecase.common.common.MemCacheUseCase
import com.fenrofen.domain.usecase.following.FollowingUseCase
import com.fenrofen.domain.usecase.home.new_home.alert.HomeAlertType
import com.fenrofen.domain.usecase.home.new_home.alert.ShowDialogUseCases
import com.fenrofen.domain.usecase.logindata.LoginDataUseCase
import com.fenrofen.domain.usecase.persistentdata.PersistentDataDiskUseCase
import com.fenrofen.domain.usecase.podcast.PodcastUseCase
import com.fenrofen.domain.usecase.recentlyplayed.RecentlyPlayedUseCase
import com.fenrofen.domain.usecase.userdatapersistent.UserDataPersistentUseCase
import com.fenrofen.domain.usecase.userinteractions.UserInteractionsUseCase
import com.fenrofen.domain.usecase.userplaylist.UserPlaylistUseCase
import com.fenrofen.entity.common.Status
import com.fenrofen.entity.home.new_home.alert.HeaderEnrichmentStatus
import com.fenrofen.entity.home.new_home.alert.HomeInteraction
import com.fenrofen.entity.home.new_home.alert.ProvisionStatus
import com.fenrofen.presentation.fragments.navigation.RootNavigation
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The home feed. Rows come from the home repository (with its process-wide cache); taps on a row
 * open the item (an interaction the screen carries out) and long presses play it.
 */
class HomeUseCaseImpl @Inject constructor(
    private val homeRepository: HomeRepository,
    private val apaMetaDataRepository: ApaMetaDataRepository,
    private val dialogUCs: ShowDialogUseCases,
    private val provisionPackErrorUseCase: ProvisionPackErrorUseCase,
    private val firebaseEngagementUseCase: FirebaseEngagementUseCase,
    private val recentlyPlayedUseCase: RecentlyPlayedUseCase,
    private val userPlaylistUseCase: UserPlaylistUseCase,
    private val followingUseCase: FollowingUseCase,
    private val loginDataUseCase: LoginDataUseCase,
    private val podcastUseCase: PodcastUseCase,
    private val addonUseCase: AddonUseCase,
    private val userInteractionsUseCase: UserInteractionsUseCase,
    private val userDataPersistentUseCase: UserDataPersistentUseCase,
    private val persistentDataDiskUseCase: PersistentDataDiskUseCase,
    private val memCacheUseCase: MemCacheUseCase,
    private val topArtistPagingRepo: TopArtistPagingRepository,
    private val programmaticUseCase: ProgrammaticAdsConfigUseCase,
    private val errorDialogUseCase: ErrorDialogLabelUseCase,
    private val mySubscription: MySubscription
) : HomeUseCase {

    /**
     * The one list homeElements hands out; onViewCreated refills it in place, so any reference a
     * caller already holds shows the new rows.
     */
    private val elements: MutableList<HomeElement> = mutableListOf()

    /**
     * This and the other repository-backed properties below are read on every access rather than
     * stored, so they follow the repository's current state.
     */
    override val homeType: Int
        get() = homeRepository.getHomeType()

    override val category: String
        get() = homeRepository.getCategory()

    override val headerUserName: String
        get() = loginDataUseCase.userName

    override val titleName: String
        get() = homeRepository.getTitleName()

    /**
     * toMutableList returns a new list, so the caller's changes never reach the repository's
     * cache; null while nothing is cached.
     */
    override val topPodcastsCache: MutableList<Podcast>?
        get() = homeRepository.getTopPodcastsCache()?.toMutableList()

    /**
     * The rows of the home being shown, as the last onViewCreated chose them.
     */
    override val homeElements: MutableList<HomeElement>
        get() = elements

    override val isFromGenre: Boolean
        get() = homeRepository.isFromGenre()

    /**
     * The == true comparison turns a missing configuration, or a null flag, into false.
     */
    override val isAutoPlaylistConfig: Boolean
        get() = ApaManager.getInstance().metadata.autoPlaylistConfig?.isEnabled == true

    override val isSubscriptionPreview: Boolean
        get() = mySubscription.isPreview

    /**
     * Read on every access; once upgradeSubscription has cleared the error record, the value no
     * longer comes from the cleared record.
     */
    override val isProvisionAlert: Boolean
        get() = provisionPackErrorUseCase.hasProvisionError()

    /**
     * Chooses which home is shown (native, a genre's or another country's) and its rows.
     */
    override fun onViewCreated(context: Context, genre: Genre?, country: StoreUrl?) {
        // The genre and country reach the repository before the rows are read, so the rows built
        // below come after the choice.
        homeRepository.sendValues(genre, country)
        // Clearing first keeps no row of an earlier home; when the remote metadata has no home
        // configuration the list stays empty.
        elements.clear()
        ApaManager.getInstance().metadata.homeConfig?.let { elements.addAll(homeRepository.getHomeElements(it)) }
    }

    override fun homeCancelPending() {
        // Forwards to the repository's cancelPendingRequests, a different call from the one
        // cancelAllPendingRequests makes.
        homeRepository.cancelPendingRequests()
    }

    /**
     * The content of every add-on row, loaded once and then kept in the home cache.
     */
    override suspend fun getAddons(homeElements: List<HomeElement>): List<AddonContentGroupVO>? =
        try {
            // For each add-on row the cached groups are used when present, otherwise they are
            // fetched and saved under that row's filterId; the groups of all rows are joined in
            // row order.
            addonElements(homeElements).flatMap { element ->
                homeRepository.requestAddonsRecommendationsCache(element.filterId)
                    ?: addonUseCase.getAddonGroups(element.filterId).also {
                        homeRepository.saveCacheAddonsRecommendations(it, element.filterId)
                    }
            }
        } catch (e: Exception) {
            // A failure on any row drops the groups of every row and returns null, though rows
            // fetched before it stay cached for the next call.
            GeneralLog.e(e)
            null
        }

    /**
     * Never fetches: rows not yet loaded add nothing, so the result is empty, never null, before
     * getAddons has run.
     */
    override fun getAddonsCache(homeElements: List<HomeElement>): MutableList<AddonContentGroupVO> =
        addonElements(homeElements).flatMap {
            homeRepository.requestAddonsRecommendationsCache(it.filterId).orEmpty()
        }.toMutableList()

    /**
     * Only rows of type ADDONS that have a filterId; both add-on getters skip rows without one.
     */
    private fun addonElements(homeElements: List<HomeElement>): List<HomeElement> =
        homeRepository.getElementsByType(HomeElement.ElementCode.ADDONS, homeElements)
            .filter { it.filterId != null }

    /**
     * A carrier provision error is shown once and then cleared; otherwise the subscription the
     * app keeps is reported.
     */
    override fun upgradeSubscription(): Flow<ProvisionStatus> = flow {
        // Loading goes out before the check, so the screen can show progress first.
        emit(ProvisionStatus.Loading)
        if (provisionPackErrorUseCase.hasProvisionError()) {
            // The message is read before clearError runs, so it comes from the record that is
            // about to be cleared.
            val message = provisionPackErrorUseCase.getErrorMessage()
            provisionPackErrorUseCase.clearError()
            emit(ProvisionStatus.Error(message))
        } else {
            // The Updated state carries whether the kept subscription is a preview.
            emit(ProvisionStatus.Updated(mySubscription.isPreview))
        }
    }

    /**
     * A cold flow: both caches are cleared only when the flow is collected, and again on every
     * collection, before MERGED is emitted.
     */
    override fun retryUpdateMergeAccount(): Flow<HeaderEnrichmentStatus> = flow {
        homeRepository.clearCacheHESuccess()
        homeRepository.clearCache()
        emit(HeaderEnrichmentStatus.MERGED)
    }

    /**
     * The merge screen answers RESULT_OK when the accounts were merged; the user's cached
     * favourites and the home then belong to the merged account and are cleared.
     */
    override fun onEvaluateMergeHeaderEnrichment(resultCode: Int, data: Intent?): Flow<HeaderEnrichmentStatus> =
        if (resultCode == Activity.RESULT_OK) retryUpdateMergeAccount()
        else flowOf(HeaderEnrichmentStatus.CANCELLED)

    /**
     * Downloads the remote configuration again for the user's store country.
     */
    override fun requestApa(
        context: Context,
        callback: GenericCallback<String>,
        errorCallback: ErrorCallback
    ): Flow<Status<Boolean>> = callbackFlow {
        // Loading is sent before the fetch starts.
        trySend(Status.Loading)
        // Both the caller's callbacks and this flow hear the result; close after either result
        // ends the flow, and awaitClose keeps callbackFlow open until then, without which
        // callbackFlow would fail once the block returned.
        ApaManager.getInstance().fetch(context, Store.getCountryCode(context), { response ->
            callback.onSuccess(response)
            trySend(Status.Success(true))
            close()
        }, { error ->
            errorCallback.onError(error)
            // The error status carries the retry dialog's text, not the error itself, which goes
            // only to errorCallback.
            trySend(Status.Error(errorDialogUseCase.getErrorMessage()))
            close()
        })
        awaitClose()
    }

    override fun getApaAssetUrl(key: String): String = ApaManager.getInstance().getAssetUrl(key)

    /**
     * Sent as a select_content event in the addons section.
     */
    override fun clickAnalyticsAddon(nodeId: String) {
        val bundle = Bundle()
        bundle.putString("content_section", "addons")
        // The id is lower-cased, so "ABC" is reported as "abc".
        bundle.putString("content_id", nodeId.lowercase())
        bundle.putString("content_type", "addons")
        firebaseEngagementUseCase.sendEvent("select_content", bundle)
    }

    /**
     * The home widget shows the first single, release and top playlist of the tops.
     */
    override fun updateWidget(appTops: GetAppTopsVO) {
        // Each list goes to its widget tile only when it is non-null; a null list leaves that tile
        // untouched.
        appTops.singles?.let { homeRepository.updateWidgetSingle(it) }
        appTops.releases?.let { homeRepository.updateWidgetAlbum(it) }
        appTops.topPlaylists?.let { homeRepository.updateWidgetPlaylist(it) }
    }

    /**
     * One title per key, in the same order and count as the keys.
     */
    override fun getButtonsGroupName(keys: List<String>): List<String> = keys.map(::getTitleByKey)

    override fun getTitleByKey(key: String): String = apaMetaDataRepository.getApaText(key)

    override fun hasElement(element: Int, elements: List<HomeElement>): Boolean =
        homeRepository.hasElement(element, elements)

    override fun getAddonConfigService(provedorCode: String): AddonsConfigService? =
        addonUseCase.getAddonConfigService(provedorCode)

    override fun cancelAllPendingRequests() {
        homeRepository.cancelAllPendingRequests()
    }

    /**
     * A genre chosen on another screen opens that genre's home.
     */
    override fun onActivityResult(intent: Intent?): Flow<HomeInteraction> = flow {
        // A null intent or an intent without the extra gives Done.
        val genre = intent?.getParcelableExtra<Genre>(HOME_GENRE)
        if (genre != null) {
            val bundle = Bundle()
            bundle.putParcelable(HOME_GENRE, genre)
            // The HOME destination is reopened with the genre under the same HOME_GENRE key it was
            // read from.
            emit(HomeInteraction.NavigateTo(RootNavigation.HOME, bundle))
        } else {
            emit(HomeInteraction.Done)
        }
    }

    /**
     * The tops of the home; a failure offers retryAction. No ad banner slots are configured for
     * the tops, so none are added.
     */
    override fun getAppTops(retryAction: () -> Unit): Flow<Pair<GetAppTopsVO?, HomeInteraction>> = callbackFlow {
        // The first answer closes the flow: the tops paired with Done, or null paired with a
        // ShowError that carries the retry dialog text.
        homeRepository.requestAppTops(emptyList(), { tops ->
            trySend(tops to HomeInteraction.Done)
            close()
        }, { error ->
            GeneralLog.e(error)
            trySend(null to HomeInteraction.ShowError(errorDialogUseCase.getErrorMessage(), retryAction))
            close()
        })
        awaitClose()
    }

    /**
     * Hints, singles, releases and top albums all open the album detail by album id.
     */
    override fun onHintClick(hintsBean: GetAppTopsVO.HintsBean): Flow<HomeInteraction> =
        openAlbum(hintsBean.albumId.toString())

    /**
     * Moods open as a playlist of type 0, as banners and non-album highlights also do.
     */
    override fun onMoodClick(moodsBean: GetAppTopsVO.MoodsBean): Flow<HomeInteraction> =
        openPlaylist(moodsBean.id.toString(), 0)

    override fun onAlbumClick(topAlbumsBean: GetAppTopsVO.TopAlbumsBean): Flow<HomeInteraction> =
        openAlbum(topAlbumsBean.albumId.toString())

    /**
     * As the events screen does: the event's detail, then its artist's page with the event, or the
     * event's own page when the artist is not found; a failed detail offers retryAction.
     */
    override fun onEventClick(event: Event, retryAction: () -> Unit): Flow<HomeInteraction> = callbackFlow {
        // Two requests in a row: first the event's detail, then the artist it names; the flow ends
        // after whichever answer comes last.
        homeRepository.requestEventDetail(event, { eventDetail ->
            event.eventDetail = eventDetail
            // The artist is looked up by the detail's entityID.
            homeRepository.requestArtist(eventDetail.entityID, { artist ->
                trySend(openEvent(event, artist))
                close()
            }, { error ->
                GeneralLog.e(error)
                // A failed artist lookup is not shown as an error; the event's own page opens
                // instead.
                trySend(openEvent(event, null))
                close()
            })
        }, { error ->
            GeneralLog.e(error)
            // Only a failed detail request offers retryAction.
            trySend(HomeInteraction.ShowError(errorDialogUseCase.getErrorMessage(), retryAction))
            close()
        })
        awaitClose()
    }

    /**
     * The artist page gets only the event detail under EVENT_KEY, while the event page gets the
     * whole event; an artist with a null or empty id counts as not found.
     */
    private fun openEvent(event: Event, artist: ArtistVO?): HomeInteraction {
        val bundle = Bundle()
        if (artist != null && !artist.artistId.isNullOrEmpty()) {
            bundle.putSerializable(EVENT_KEY, event.eventDetail)
            bundle.putString("artistId", artist.artistId)
            return HomeInteraction.OpenDetail(HomeInteraction.Detail.ARTIST, bundle)
        }
        bundle.putSerializable(EVENT_KEY, event)
        return HomeInteraction.OpenDetail(HomeInteraction.Detail.EVENT, bundle)
    }

    /**
     * Recommended and top playlists pass their own playlistType, unlike moods and banners, which
     * pass 0.
     */
    override fun onRecommendedPlaylistsClick(playlist: PlaylistVO): Flow<HomeInteraction> =
        openPlaylist(playlist.id.toString(), playlist.playlistType)

    /**
     * Also used for banners, recent artists and long presses on recent artists; isOffline is
     * handed on to the artist detail.
     */
    override fun onRecommendedArtistClick(artistId: String, isOffline: Boolean): Flow<HomeInteraction> {
        val bundle = Bundle()
        bundle.putString("artistId", artistId)
        bundle.putBoolean("isOffline", isOffline)
        return flowOf(HomeInteraction.OpenDetail(HomeInteraction.Detail.ARTIST, bundle))
    }

    /**
     * The genre navigation is emitted only when the flow is collected.
     */
    override fun onGenreButtonClick(genreButton: GenreButton): Flow<HomeInteraction> = flow {
        emitGenreNavigation(genreButton)
    }

    override fun onSingleClick(singlesBean: GetAppTopsVO.SinglesBean): Flow<HomeInteraction> =
        openAlbum(singlesBean.albumId.toString())

    /**
     * Banners open what they point at: an album, a playlist, an artist or a web address.
     */
    override fun onBannerClick(banner: GetAppTopsVO.BannersBean, isOffline: Boolean): Flow<HomeInteraction> =
        when (banner.entidade) {
            "album" -> openAlbum(banner.albumId.toString())
            "playlist" -> openPlaylist(banner.id.toString(), 0)
            "artist" -> onRecommendedArtistClick(banner.id.toString(), isOffline)
            else -> if (!banner.url.isNullOrEmpty()) flowOf(HomeInteraction.OpenUrl(banner.url))
            else flowOf(HomeInteraction.Done)
        }

    override fun onReleaseClick(releasesBean: GetAppTopsVO.ReleasesBean): Flow<HomeInteraction> =
        openAlbum(releasesBean.albumId.toString())

    /**
     * Only the exact type "Album" opens an album; any other type, null included, opens a playlist
     * of type 0.
     */
    override fun onHighlightClick(listBean: GetAppTopsVO.HighlightsBean.HighlightsType): Flow<HomeInteraction> =
        if (listBean.type == "Album") openAlbum(listBean.id.toString())
        else openPlaylist(listBean.id.toString(), 0)

    override fun onPlaylistClick(playlistVO: PlaylistVO): Flow<HomeInteraction> =
        openPlaylist(playlistVO.id.toString(), playlistVO.playlistType)

    /**
     * A DJ opens a profile that is not the user's own and is marked as a DJ.
     */
    override fun onDjClick(dj: DJ): Flow<HomeInteraction> {
        val bundle = Bundle()
        bundle.putString("idPerfil", dj.userId)
        bundle.putBoolean("owner", false)
        bundle.putBoolean("isDJ", true)
        bundle.putString("name", dj.name)
        return flowOf(HomeInteraction.OpenDetail(HomeInteraction.Detail.DJ, bundle))
    }

    /**
     * The podcast itself goes in the bundle as a Parcelable under Podcast.ID, with cachePSort set.
     */
    override fun onTopPodcastClick(podcast: Podcast): Flow<HomeInteraction> {
        val bundle = Bundle()
        bundle.putParcelable(Podcast.ID, podcast)
        bundle.putBoolean("cachePSort", true)
        return flowOf(HomeInteraction.NavigateTo(RootNavigation.PODCAST_DETAIL, bundle))
    }

    override fun onTopPlaylistClick(playlist: PlaylistVO): Flow<HomeInteraction> =
        openPlaylist(playlist.id.toString(), playlist.playlistType)

    /**
     * A menu button opens the bottom-menu destination it names (its goTo code).
     */
    override fun onButtonGroupClick(option: HomeElement.Option, isOffline: Boolean, activity: Activity): Flow<HomeInteraction> {
        // The HOME destination receives the goTo code and value and picks the destination from
        // them.
        val bundle = Bundle()
        bundle.putInt(GO_TO, option.goTo)
        bundle.putString("value", option.value)
        return flowOf(HomeInteraction.NavigateTo(RootNavigation.HOME, bundle))
    }

    override fun onRecentItemClick(entityInfo: EntityInfo, isOffline: Boolean): Flow<HomeInteraction> =
        when (entityInfo.entityType) {
            // Recent ids are already strings and are passed on unchanged.
            EntityInfo.Type.ALBUM -> openAlbum(entityInfo.id)
            EntityInfo.Type.ARTIST -> onRecommendedArtistClick(entityInfo.id, isOffline)
            // Favourite songs open like a playlist, by their id with type 0.
            EntityInfo.Type.PLAYLIST, EntityInfo.Type.FAVORITE_SONGS -> openPlaylist(entityInfo.id, 0)
            else -> flowOf(HomeInteraction.Done)
        }

    /**
     * A long press plays the item instead of opening it.
     */
    override fun onRecentItemLongClick(entityInfo: EntityInfo, isOffline: Boolean): Flow<HomeInteraction> = flow {
        // A long press on an artist or any other type plays nothing, and Done is still emitted.
        when (entityInfo.entityType) {
            // An album id that does not parse as an Int is skipped without error.
            EntityInfo.Type.ALBUM -> entityInfo.id.toIntOrNull()?.let { homeRepository.playAlbum(it) }
            EntityInfo.Type.PLAYLIST -> homeRepository.playPlaylist(entityInfo.id, entityInfo.title, entityInfo.image)
            // Favourite songs are requested before they play, since the recent entry carries only
            // its id, title and image.
            EntityInfo.Type.FAVORITE_SONGS -> homeRepository.requestAndPlayFavoriteSongs()
        }
        emit(HomeInteraction.Done)
    }

    /**
     * A long press on a recent artist opens the artist, as a tap does.
     */
    override fun onRecentArtistItemLongClick(isOffline: Boolean, entityInfo: EntityInfo): Flow<HomeInteraction> =
        onRecommendedArtistClick(entityInfo.id, isOffline)

    override fun onAddonRecommendationClick(
        addonContentGroupVO: AbstractAddonContentGroup,
        addonContentGroupVOS: java.util.ArrayList<AbstractAddonContentGroup>
    ): Flow<HomeInteraction> {
        val bundle = Bundle()
        bundle.putString("addonId", addonContentGroupVO.getId())
        // The position is the item's index in the list by equality, or -1 when the list does not
        // hold it.
        bundle.putInt("position", addonContentGroupVOS.indexOf(addonContentGroupVO))
        return flowOf(HomeInteraction.OpenDetail(HomeInteraction.Detail.ADDON, bundle))
    }

    override fun onViewMoreRecommendationAddonClickListener(homeElement: HomeElement): Flow<HomeInteraction> {
        val bundle = Bundle()
        // The whole row opens, by its filterId and title, not one item of it.
        bundle.putString("filterId", homeElement.filterId)
        bundle.putString("title", homeElement.title)
        return flowOf(HomeInteraction.OpenDetail(HomeInteraction.Detail.ADDON, bundle))
    }

    override fun onAddonServiceClick(addonId: String): Flow<HomeInteraction> {
        // The analytics event goes out when this method is called, not when the returned flow is
        // collected.
        clickAnalyticsAddon(addonId)
        val bundle = Bundle()
        bundle.putString("addonId", addonId)
        return flowOf(HomeInteraction.OpenDetail(HomeInteraction.Detail.ADDON, bundle))
    }

    override fun requestRecentlyListened() {
        // The recently played list is refreshed for the logged-in user's socialId.
        recentlyPlayedUseCase.refresh(loginDataUseCase.socialId)
    }

    /**
     * Tracks of the recommendations play from the chosen one; other track rows play in order.
     */
    override fun onTrackClick(track: TrackVO, tracks: List<TrackVO>, position: Int) {
        // Only tracks whose playlistType equals RECOMMENDED_TRACKS take the recommendation path,
        // which also receives the tapped track; other rows pass whether the subscription is a
        // preview.
        if (track.playlistType == RECOMMENDED_TRACKS) {
            homeRepository.playRecommendedTracks(track, tracks, position)
        } else {
            homeRepository.playTopTracks(tracks, position, isSubscriptionPreview)
        }
    }

    /**
     * Plays the first playlist recommended to the user; a failure offers retryAction.
     */
    override fun setPlaylistToPlay(retryAction: () -> Unit): Flow<HomeInteraction> = callbackFlow {
        // The repository call takes only a success callback; an empty list is what gives the error
        // here.
        homeRepository.requestRecommendedPlaylistsToPlay { playlists ->
            val first = playlists.firstOrNull()
            if (first != null) {
                homeRepository.play(first)
                trySend(HomeInteraction.Done)
            } else {
                trySend(HomeInteraction.ShowError(errorDialogUseCase.getErrorMessage(), retryAction))
            }
            // Closed after either branch, so the flow ends after one interaction.
            close()
        }
        awaitClose()
    }

    override fun onSingleClick(
        singlesBean: GetAppTopsVO.SinglesBean,
        singlesBeans: List<GetAppTopsVO.SinglesBean>,
        position: Int
    ) {
        // The whole singles row plays, starting at position.
        homeRepository.playSingles(singlesBeans, position)
    }

    override fun playPlaylist(playlist: PlaylistVO) {
        homeRepository.play(playlist)
    }

    override fun setAddonsRecommendations(element: HomeElement) {
        homeRepository.setAddonsRecommendations(element)
    }

    /**
     * The repository call takes only a success callback, so this returns when it answers or when
     * the calling coroutine is cancelled.
     */
    override suspend fun getTopDjs(): List<DJ>? = suspendCancellableCoroutine { continuation ->
        homeRepository.requestTopDjs { djs -> continuation.resume(djs) }
    }

    override suspend fun getTopRadios(): List<TopRadios>? = suspendCancellableCoroutine { continuation ->
        homeRepository.requestTopRadios({ radios ->
            // The widget's radio tile plays the first top radio.
            homeRepository.updateWidgetRadio(radios)
            // The widget is updated before the radios are returned.
            continuation.resume(radios)
        }, { error ->
            GeneralLog.e(error)
            // A failure is logged and becomes null rather than an exception, as for events and
            // recommendations below.
            continuation.resume(null)
        })
    }

    override suspend fun getTopEvents(): List<Event>? = suspendCancellableCoroutine { continuation ->
        homeRepository.requestTopEvents({ events -> continuation.resume(events) }, { error ->
            GeneralLog.e(error)
            continuation.resume(null)
        })
    }

    override suspend fun getRecommendations(): com.alrarix.models.RecommendationsVO? = suspendCancellableCoroutine { continuation ->
        homeRepository.requestRecommendations({ recommendations -> continuation.resume(recommendations) }, { error ->
            GeneralLog.e(error)
            continuation.resume(null)
        })
    }

    /**
     * Both listeners share one flag object together with the continuation; any exception that
     * reaches this point is logged and becomes null.
     */
    override suspend fun getGenreButtons(): List<GenreButton>? = try {
        suspendCancellableCoroutine { continuation ->
            val alreadyResumed = kotlin.jvm.internal.Ref.BooleanRef()
            homeRepository.requestGenreButtons(
                GenreButtonsSuccessListener(alreadyResumed, continuation),
                GenreButtonsFailedListener(alreadyResumed, continuation)
            )
        }
    } catch (e: Exception) {
        GeneralLog.e(e)
        null
    }

    /**
     * Same shape as getGenreButtons, without a shared flag.
     */
    override suspend fun requestTopGenre(): List<com.alrarix.models.Genre>? = try {
        suspendCancellableCoroutine { continuation ->
            homeRepository.requestTopGenre(
                RequestTopGenreSuccessCallback(continuation),
                RequestTopGenreErrorCallback(continuation)
            )
        }
    } catch (e: Exception) {
        GeneralLog.e(e)
        null
    }

    /**
     * The top podcasts, from the home cache once they have been loaded.
     */
    override suspend fun getTopPodcasts(context: Context): List<Podcast>? =
        homeRepository.getTopPodcastsCache() ?: try {
            // Reached only when the cache is empty, so loaded podcasts are never fetched again.
            val groups = podcastUseCase.getTopPodcastGroups(context)
            homeRepository.saveCachePodcast(groups)
            // The result is read back from the cache, not from groups, so callers get what the
            // cache exposes.
            homeRepository.getTopPodcastsCache()
        } catch (e: Exception) {
            // On failure nothing is cached, so the next call tries the request again.
            GeneralLog.e(e)
            null
        }

    override suspend fun getRecommendedPlaylists(): List<PlaylistVO>? = suspendCancellableCoroutine { continuation ->
        homeRepository.requestRecommendedPlaylists { playlists -> continuation.resume(playlists) }
    }

    /**
     * Pictures of the top artists in limit (the positions of the first page).
     */
    override suspend fun getArtistImageUrls(limit: IntRange): List<String?>? = try {
        // One first page big enough to cover the range: for limit 2..4 it asks for 5 artists and
        // keeps indexes 2, 3 and 4; a shorter page yields fewer urls, and an artist without a
        // picture gives null.
        topArtistPagingRepo.getTopArtists(0, limit.last + 1)
            .filterIndexed { index, _ -> index in limit }
            .map { it.image }
    } catch (e: Exception) {
        GeneralLog.e(e)
        null
    }

    /**
     * Long presses on playlists, top playlists and recommended playlists all play the playlist at
     * once.
     */
    override fun onPlaylistLongClick(playlist: PlaylistVO) {
        homeRepository.play(playlist)
    }

    override fun onTopPlaylistLongClick(playlist: PlaylistVO) {
        homeRepository.play(playlist)
    }

    override fun onRecommendedPlaylistsLongClick(playlist: PlaylistVO) {
        homeRepository.play(playlist)
    }

    override fun onSkipTutorialClick(context: Context) {
        // Skipping the tutorial and accepting the subscribe dialog both mark the tutorial as done.
        dialogUCs.onTutorialDone(context)
    }

    override fun onAcceptSubscribeDialog(context: Context) {
        dialogUCs.onTutorialDone(context)
    }

    override fun onRadioClick(topRadios: TopRadios) {
        homeRepository.play(topRadios)
    }

    override fun hasToShowBackNavigation(): Boolean = homeRepository.hasToShowBackNavigation()

    /**
     * No pop-up is considered while the repository says dialogs must not show.
     */
    override fun validateAlertToShow(context: Context): HomeAlertType? =
        if (homeRepository.hasToShowDialogs()) dialogUCs.validateAlertToShow(context) else null

    override fun updateLoginMethod(userType: String) {
        homeRepository.updateLoginMethod(userType)
    }

    override fun onAlbumLongClick(topAlbumsBean: GetAppTopsVO.TopAlbumsBean) {
        // Long presses on albums, highlights, hints, releases, moods and radios hand the item
        // straight to the repository to play.
        homeRepository.play(topAlbumsBean)
    }

    override fun onHighlightLongClick(listBean: GetAppTopsVO.HighlightsBean.HighlightsType) {
        homeRepository.play(listBean)
    }

    override fun onHintLongClick(hintsBean: GetAppTopsVO.HintsBean) {
        homeRepository.play(hintsBean)
    }

    override fun onReleaseLongClick(releasesBean: GetAppTopsVO.ReleasesBean) {
        homeRepository.play(releasesBean)
    }

    override fun onMoodLongClick(moodsBean: GetAppTopsVO.MoodsBean) {
        homeRepository.play(moodsBean)
    }

    /**
     * Banners play only when they point at an album.
     */
    override fun onBannerLongClick(bannersBean: GetAppTopsVO.BannersBean) {
        // An albumId whose text is not a whole number is skipped.
        if (bannersBean.entidade == "album") bannersBean.albumId.toString().toIntOrNull()?.let {
            homeRepository.playAlbum(it)
        }
    }

    override fun onAcceptPinCodeClick() {
        // Accepting the pin code does what removePincodeKey does.
        dialogUCs.removePincodeKey()
    }

    override fun onAcceptTypeAccountClick(context: Context) {
        dialogUCs.onAcceptTypeAccount()
    }

    override fun removePincodeKey() {
        dialogUCs.removePincodeKey()
    }

    /**
     * The pop-up due right after login, when there is one.
     */
    override fun validateInitialAlert(context: Context): Flow<HomeAlertType> = flow {
        // With no pop-up due the flow completes empty; validateAlert below emits null instead and
        // checks at call time, since flowOf takes a value already computed.
        validateAlertToShow(context)?.let { emit(it) }
    }

    /**
     * The pop-up due now, or null when none is.
     */
    override fun validateAlert(context: Context): Flow<HomeAlertType?> = flowOf(validateAlertToShow(context))

    /**
     * The title shows on any home other than the native one, such as a genre's or another
     * country's.
     */
    override fun hasToShowTitle(): Boolean = !homeRepository.isNativeHome()

    /**
     * The empty string the ad configuration gives for a missing unit becomes null.
     */
    override fun getAdUnitId(screenName: String): String? =
        programmaticUseCase.findAdUnitIdByScreenName(screenName).ifEmpty { null }

    override fun hasOnBoarding(): Boolean = homeRepository.hasToShowOnBoarding()

    /**
     * The tutorial shows only on the native home and only until it has been marked as shown.
     */
    override fun hasToShowTutorialDialog(context: Context): Boolean =
        homeRepository.isNativeHome() && !persistentDataDiskUseCase.isTutorialShown(context)

    /**
     * The "albumId" key is the one the deep links also use for the album detail.
     */
    private fun openAlbum(albumId: String): Flow<HomeInteraction> {
        val bundle = Bundle()
        bundle.putString("albumId", albumId)
        return flowOf(HomeInteraction.OpenDetail(HomeInteraction.Detail.ALBUM, bundle))
    }

    private fun openPlaylist(playlistId: String, playlistType: Int): Flow<HomeInteraction> {
        val bundle = Bundle()
        bundle.putString("plId", playlistId)
        // Callers without a type of their own pass 0.
        bundle.putInt("type", playlistType)
        return flowOf(HomeInteraction.OpenDetail(HomeInteraction.Detail.PLAYLIST, bundle))
    }

    companion object {
        /**
         * Both the extra onActivityResult reads and the bundle key it writes.
         */
        const val HOME_GENRE = "home_genre"
        /**
         * The key the event detail screen reads its event under.
         */
        const val EVENT_KEY = "EVENT_KEY"
        /**
         * The bundle key onButtonGroupClick puts an option's goTo code under.
         */
        const val GO_TO = "goTo"
        /**
         * Compared with a track's playlistType in onTrackClick.
         */
        const val RECOMMENDED_TRACKS = 77
    }
}
