/*
 * search turns one request into a flow that emits Loading, then a single Success or Error, and
 * then closes. addToHistory, playTracks and sendResultClick each act once and return. The offline
 * check runs again on every call, so a change of connection takes effect on the next search or
 * history entry. The one injected SearchPredictiveTask is set up again and resubmitted on each
 * online search. It is tagged with TAG, so ending the flow cancels what is still pending under
 * that tag.
 */
package com.fenrofen.domain.usecase.search

import android.content.Context
import android.os.Bundle
import com.alrarix.common.utils.GeneralLog
import com.alrarix.databasemanager.downloads.SearchHistoryDownloads
import com.alrarix.downloads.DbInterface
import com.alrarix.managers.ApaManager
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.models.AlbumVO
import com.alrarix.models.ArtistVO
import com.alrarix.models.NewSearchPredictiveResults
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.Radio
import com.alrarix.models.SearchConfig
import com.alrarix.models.TrackVO
import com.alrarix.models.UserVO
import com.alrarix.playermanager.db.dao.SearchHistoryDao
import com.alrarix.utils.BackgroundUtil
import com.draralor.imk.services.Connectivity
import com.draralor.imk.utils.Util
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.data.tasks.SearchPredictiveTask
import com.fenrofen.domain.search.SearchUseCase
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase
import com.fenrofen.entity.common.Status
import java.util.Calendar
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Online searches go through the predictive search task with the result limits of the remote
 * search configuration; offline searches look through the downloads. History goes to the search
 * history store online and to the downloads database offline, like the legacy search: radios and
 * users are kept online only, podcasts offline only.
 */
class SearchUseCaseImpl(
    private val requestMusicManager: RequestMusicManager,
    private val searchPredictiveTask: SearchPredictiveTask,
    private val dbInterface: DbInterface,
    private val apaMetaDataRepository: ApaMetaDataRepository,
    private val playerMusicManager: PlayerMusicManager,
    private val historyDao: SearchHistoryDao,
    private val context: Context,
    private val firebaseEngagementUseCase: FirebaseEngagementUseCase
) : SearchUseCase {

    /**
     * Read from the metadata on each access, so the next search uses a changed remote
     * configuration; a default SearchConfig stands in when the metadata has none.
     */
    private val searchConfig: SearchConfig
        get() = ApaManager.getInstance().metadata.searchConfig ?: SearchConfig()

    private fun isOffline(): Boolean = Connectivity.isOfflineMode(context)

    /**
     * The no-results text is fetched before the search starts so that any failure can carry it.
     */
    override fun search(query: String): Flow<Status<NewSearchPredictiveResults>> = callbackFlow {
        trySend(Status.Loading)
        val noResults = apaMetaDataRepository.getApaText(NO_RESULTS_KEY)
        // Null and empty results both become Error with that text and anything else becomes
        // Success; the flow closes after this single answer, whichever branch produced it.
        val onResults = { results: NewSearchPredictiveResults? ->
            trySend(if (results == null || results.isEmpty) Status.Error(noResults) else Status.Success(results))
            close()
        }
        if (isOffline()) {
            dbInterface.getSearch(query, searchConfig) { results -> onResults(results) }
        } else {
            val config = searchConfig
            val paramComerciales = ApaManager.getInstance().metadata.paramComerciales
            // Radios are requested only when the commercial parameters exist and showRadiosMenu
            // reads as true: "true" gives config.maxRadios, while a missing parameter or "false"
            // gives a limit of 0.
            val showRadios = paramComerciales != null && paramComerciales.showRadiosMenu.toBoolean()
            searchPredictiveTask.setMaxResultsUsers(config.maxUsers)
            searchPredictiveTask.setMaxResultsRadios(if (showRadios) config.maxRadios else 0)
            searchPredictiveTask.setMaxResultsAlbums(config.maxAlbums)
            searchPredictiveTask.setMaxResultsArtist(config.maxArtists)
            searchPredictiveTask.setMaxResultsTracks(config.maxTracks)
            searchPredictiveTask.setMaxResultsPlaylist(config.maxPlaylists)
            searchPredictiveTask.setQuery(query)
            // awaitClose cancels by this same tag, so both must stay TAG.
            searchPredictiveTask.setTag(TAG)
            searchPredictiveTask.setOnRequestSuccess { results -> onResults(results) }
            // A failed request is logged and reported like an empty result, as Error with the
            // no-results text.
            searchPredictiveTask.setOnRequestFailed { error ->
                GeneralLog.e(error)
                onResults(null)
            }
            requestMusicManager.addRequest(searchPredictiveTask)
        }
        // Holds the flow open until onResults closes it or the collector stops. Either way,
        // requests still pending under TAG are cancelled, which also stops a search nobody waits
        // for.
        awaitClose { requestMusicManager.cancelPendingRequests(TAG) }
    }

    override fun addToHistory(item: Any) {
        if (isOffline()) {
            // Each offline entry records a type word, the item's id as text and the current time.
            // Artist ids go through Util.toInt with default 0 before they are turned back into
            // text. Any other type, Radio and UserVO among them, gives null and nothing is saved.
            val entry = when (item) {
                is TrackVO -> historyEntry("tracks", item.id)
                is AlbumVO -> historyEntry("album", item.albumId)
                is ArtistVO -> historyEntry("artist", Util.toInt(item.artistId, 0).toString())
                is PlaylistVO -> historyEntry("playlist", item.id.toString())
                is Podcast -> historyEntry("podcast", item.showId)
                else -> null
            }
            entry?.let { dbInterface.saveHistory(it) }
        } else {
            // Online entries are written on a background task, so the call returns before the
            // write. Items of types not listed here, Podcast among them, are ignored.
            BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
                override fun execute() {
                    when (item) {
                        is TrackVO -> historyDao.add(item)
                        is AlbumVO -> historyDao.add(item)
                        is ArtistVO -> historyDao.add(item)
                        is PlaylistVO -> historyDao.add(item)
                        is Radio -> historyDao.add(item)
                        is UserVO -> historyDao.add(item)
                    }
                }
            })
        }
    }

    private fun historyEntry(entityId: String, id: String): SearchHistoryDownloads {
        val entry = SearchHistoryDownloads()
        entry.setEntityId(entityId)
        entry.setDate(Calendar.getInstance())
        entry.setId(id)
        return entry
    }

    /**
     * Plays the given tracks as a "tracks" playlist starting at position, with shuffle set to 0
     * first. trackList and originTrackList each get their own copy of the list.
     */
    override fun playTracks(tracks: List<TrackVO>, position: Int) {
        val playlistVO = PlaylistVO()
        playlistVO.position = position
        playlistVO.trackList = ArrayList(tracks)
        playlistVO.originTrackList = ArrayList(tracks)
        playlistVO.entityType = "tracks"
        playerMusicManager.setShuffleStatus(0)
        playerMusicManager.playPlaylist(playlistVO)
    }

    /**
     * Sends a select_content engagement event with the title and query lower-cased; search_term is
     * left out when the query is empty.
     */
    override fun sendResultClick(section: String, id: String, title: String, position: Int, query: String) {
        val bundle = Bundle()
        bundle.putString("content_section", section)
        bundle.putString("content_id", id)
        bundle.putString("content_title", title.lowercase())
        bundle.putInt("content_position", position)
        if (query.isNotEmpty()) {
            bundle.putString("search_term", query.lowercase())
        }
        firebaseEngagementUseCase.sendEvent("select_content", bundle)
    }

    companion object {
        private const val TAG = "SearchUseCaseImpl"
        private const val NO_RESULTS_KEY = "title_no_result_search"
    }
}
