/*
 * Declares the contract the home screen layer relies on. It exposes read-only screen state and
 * Flow-returning handlers that turn clicks, activity results and account actions into
 * HomeInteraction, status or alert values. It also has suspend loaders for each content section
 * and plain Unit actions for long clicks, playback and dialogs. Genre types from two packages meet
 * here, so one of them is written fully qualified.
 */
package com.fenrofen.domain.usecase.home.new_home

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alrarix.databasemanager.recently_played.EntityInfo
import com.alrarix.interfaces.ErrorCallback
import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonsConfigService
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
import com.fenrofen.domain.usecase.home.new_home.alert.HomeAlertType
import com.fenrofen.entity.common.Status
import com.fenrofen.entity.home.new_home.alert.HeaderEnrichmentStatus
import com.fenrofen.entity.home.new_home.alert.HomeInteraction
import com.fenrofen.entity.home.new_home.alert.ProvisionStatus
import com.draralor.imk.model.Event

import kotlin.ranges.IntRange

import kotlinx.coroutines.flow.Flow

interface HomeUseCase {

    // ******** properties ********
    val homeType: Int

    val category: String

    val headerUserName: String

    val titleName: String

    /**
     * Nullable and mutable: callers must handle a missing cache, and anyone holding the list can
     * change it in place.
     */
    val topPodcastsCache: MutableList<Podcast>?

    val homeElements: MutableList<HomeElement>

    val isFromGenre: Boolean

    val isAutoPlaylistConfig: Boolean

    val isSubscriptionPreview: Boolean

    val isProvisionAlert: Boolean

    // ******** functions ********

    fun onViewCreated(context: Context, genre: Genre?, country: StoreUrl?)

    fun homeCancelPending()

    /**
     * Suspends while loading addon groups for the given elements and may return null;
     * getAddonsCache is the non-suspending counterpart and returns a non-null mutable list.
     */
    suspend fun getAddons(homeElements: List<HomeElement>): List<AddonContentGroupVO>?

    fun upgradeSubscription(): Flow<ProvisionStatus>

    fun retryUpdateMergeAccount(): Flow<HeaderEnrichmentStatus>

    /**
     * Takes an activity result code and optional intent data, and reports through the same
     * HeaderEnrichmentStatus flow type as retryUpdateMergeAccount.
     */
    fun onEvaluateMergeHeaderEnrichment(
        resultCode: Int,
        data: Intent?,
    ): Flow<HeaderEnrichmentStatus>

    /**
     * Results can come back through the two callbacks and also through the returned flow of Status
     * values.
     */
    fun requestApa(
        context: Context,
        callback: GenericCallback<String>,
        errorCallback: ErrorCallback,
    ): Flow<Status<Boolean>>

    fun getApaAssetUrl(key: String): String

    fun clickAnalyticsAddon(nodeId: String)

    fun updateWidget(appTops: GetAppTopsVO)

    fun getButtonsGroupName(keys: List<String>): List<String>

    fun getTitleByKey(key: String): String

    fun hasElement(element: Int, elements: List<HomeElement>): Boolean

    fun getAddonConfigService(provedorCode: String): AddonsConfigService?

    fun cancelAllPendingRequests()

    fun onActivityResult(intent: Intent?): Flow<HomeInteraction>

    /**
     * Each emission pairs possibly null tops data with the interaction to perform; retryAction is
     * a caller-supplied lambda handed to the implementation.
     */
    fun getAppTops(retryAction: () -> Unit): Flow<Pair<GetAppTopsVO?, HomeInteraction>>

    fun onHintClick(hintsBean: GetAppTopsVO.HintsBean): Flow<HomeInteraction>

    fun onMoodClick(moodsBean: GetAppTopsVO.MoodsBean): Flow<HomeInteraction>

    fun onAlbumClick(topAlbumsBean: GetAppTopsVO.TopAlbumsBean): Flow<HomeInteraction>

    fun onEventClick(event: Event, retryAction: () -> Unit): Flow<HomeInteraction>

    fun onRecommendedPlaylistsClick(playlist: PlaylistVO): Flow<HomeInteraction>

    fun onRecommendedArtistClick(
        artistId: String,
        isOffline: Boolean,
    ): Flow<HomeInteraction>

    /**
     * emitGenreNavigation in this package emits a NavigateTo interaction for a GenreButton,
     * matching this return type.
     */
    fun onGenreButtonClick(genreButton: GenreButton): Flow<HomeInteraction>

    /**
     * Overloaded by the form taking a list and a position, which returns nothing instead of a
     * flow.
     */
    fun onSingleClick(singlesBean: GetAppTopsVO.SinglesBean): Flow<HomeInteraction>

    fun onBannerClick(
        banner: GetAppTopsVO.BannersBean,
        isOffline: Boolean,
    ): Flow<HomeInteraction>

    fun onReleaseClick(releasesBean: GetAppTopsVO.ReleasesBean): Flow<HomeInteraction>

    fun onHighlightClick(listBean: GetAppTopsVO.HighlightsBean.HighlightsType): Flow<HomeInteraction>

    fun onPlaylistClick(playlistVO: PlaylistVO): Flow<HomeInteraction>

    fun onDjClick(dj: DJ): Flow<HomeInteraction>

    fun onTopPodcastClick(podcast: Podcast): Flow<HomeInteraction>

    fun onTopPlaylistClick(playlist: PlaylistVO): Flow<HomeInteraction>

    fun onButtonGroupClick(
        option: HomeElement.Option,
        isOffline: Boolean,
        activity: Activity,
    ): Flow<HomeInteraction>

    fun onRecentItemClick(
        entityInfo: EntityInfo,
        isOffline: Boolean,
    ): Flow<HomeInteraction>

    fun onRecentItemLongClick(
        entityInfo: EntityInfo,
        isOffline: Boolean,
    ): Flow<HomeInteraction>

    /**
     * The parameter order is the reverse of onRecentItemLongClick; because the two types differ, a
     * swapped positional call fails to compile.
     */
    fun onRecentArtistItemLongClick(
        isOffline: Boolean,
        entityInfo: EntityInfo,
    ): Flow<HomeInteraction>

    /**
     * Requires a java.util.ArrayList, not any List, for the group collection.
     */
    fun onAddonRecommendationClick(addonContentGroupVO: AbstractAddonContentGroup, addonContentGroupVOS: java.util.ArrayList<AbstractAddonContentGroup>): Flow<HomeInteraction>

    fun onViewMoreRecommendationAddonClickListener(homeElement: HomeElement): Flow<HomeInteraction>

    fun onAddonServiceClick(addonId: String): Flow<HomeInteraction>

    fun requestRecentlyListened()

    fun onTrackClick(track: TrackVO, tracks: List<TrackVO>, position: Int)

    fun setPlaylistToPlay(retryAction: () -> Unit): Flow<HomeInteraction>

    fun onSingleClick(singlesBean: GetAppTopsVO.SinglesBean, singlesBeans: List<GetAppTopsVO.SinglesBean>, position: Int)

    fun playPlaylist(playlist: PlaylistVO)

    fun setAddonsRecommendations(element: HomeElement)

    /**
     * The suspend loaders from here on all return nullable results, so callers must handle null
     * for each section.
     */
    suspend fun getTopDjs(): List<DJ>?

    suspend fun getTopRadios(): List<TopRadios>?

    suspend fun getTopEvents(): List<Event>?

    suspend fun getRecommendations(): com.alrarix.models.RecommendationsVO?

    suspend fun getGenreButtons(): List<GenreButton>?

    suspend fun requestTopGenre(): List<com.alrarix.models.Genre>?

    suspend fun getTopPodcasts(context: Context): List<Podcast>?

    suspend fun getRecommendedPlaylists(): List<PlaylistVO>?

    suspend fun getArtistImageUrls(limit: IntRange): List<String?>?

    fun onPlaylistLongClick(playlist: PlaylistVO)

    fun onTopPlaylistLongClick(playlist: PlaylistVO)

    fun onRecommendedPlaylistsLongClick(playlist: PlaylistVO)

    fun onSkipTutorialClick(context: Context)

    fun onAcceptSubscribeDialog(context: Context)

    fun onRadioClick(topRadios: TopRadios)

    fun hasToShowBackNavigation(): Boolean

    /**
     * Synchronous and nullable, whereas validateInitialAlert and validateAlert report through
     * flows.
     */
    fun validateAlertToShow(context: Context): HomeAlertType?

    fun updateLoginMethod(userType: String)

    fun onAlbumLongClick(topAlbumsBean: GetAppTopsVO.TopAlbumsBean)

    fun onHighlightLongClick(listBean: GetAppTopsVO.HighlightsBean.HighlightsType)

    fun onHintLongClick(hintsBean: GetAppTopsVO.HintsBean)

    fun onReleaseLongClick(releasesBean: GetAppTopsVO.ReleasesBean)

    fun onMoodLongClick(moodsBean: GetAppTopsVO.MoodsBean)

    fun onBannerLongClick(bannersBean: GetAppTopsVO.BannersBean)

    fun onAcceptPinCodeClick()

    fun onAcceptTypeAccountClick(context: Context)

    fun removePincodeKey()

    fun validateInitialAlert(context: Context): Flow<HomeAlertType>

    /**
     * Unlike validateInitialAlert, this flow's element type allows null emissions.
     */
    fun validateAlert(context: Context): Flow<HomeAlertType?>

    fun hasToShowTitle(): Boolean

    /**
     * Nullable, so a screen name may yield no ad unit id.
     */
    fun getAdUnitId(screenName: String): String?

    fun getAddonsCache(homeElements: List<HomeElement>): MutableList<AddonContentGroupVO>

    fun hasOnBoarding(): Boolean

    fun hasToShowTutorialDialog(context: Context): Boolean
}
