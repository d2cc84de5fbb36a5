/*
 * Turns a predictive search result into something playable and reports it through
 * FindResultCallback as a playlist, a radio station or no result. findResult picks a path from the
 * requested media focus. If the best result matches that focus, it is played directly. Otherwise
 * the focused type is moved to the front of mediaPriority and the result groups are tried in that
 * order, while an unrecognized focus goes to playBestResult, which falls back to the same priority
 * walk. Albums, playlists, artists and radios whose tracks are not already in the result are
 * loaded through repositories, the local database or queued requests, so the callback can fire
 * later. mediaPriority is instance state seeded once from the search config, and each reordering
 * by findResult carries over to later calls on the same instance.
 */
package com.alrarix.utils

import android.content.Context
import com.alrarix.common.utils.GeneralLog
import com.alrarix.downloads.DbInterfaceImpl
import com.alrarix.managers.ApaManager
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.ArtistTracksTask
import com.alrarix.managers.request.tasks.DarstationsTask
import com.alrarix.models.AlbumVO
import com.alrarix.models.ArtistVO
import com.alrarix.models.NewSearchPredictiveResults
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Radio
import com.alrarix.models.TrackVO
import com.alrarix.repository.interfaces.AlbumRepository
import com.alrarix.repository.interfaces.BaseRepository
import com.alrarix.repository.interfaces.PlaylistDataRepository
import com.draralor.imk.services.Connectivity

class SearchUtil(
    private val context: Context,
    private val albumRepository: AlbumRepository,
    private val playlistRepository: PlaylistDataRepository,
) {
    companion object {
        /**
         * Log tag built from the class's simple name and used by every error log in the request
         * callbacks.
         */
        val TAG: String = SearchUtil::class.java.simpleName
    }

    /**
     * Ordered media type names that playResultByPriority walks; only "tracks", "playlist",
     * "album", "artist" and "radio" are acted on, and any other name is skipped.
     */
    private val mediaPriority: MutableList<String> = mutableListOf()

    /**
     * Seeds the priority once per instance from the configured assistant search priority; later
     * reordering changes this copy, not the config.
     */
    init {
        mediaPriority.addAll(
            ApaManager.getInstance().metadata.searchConfig
                .assistantSearchPriority
                .toList(),
        )
    }

    /**
     * Builds an "album" playlist from the tracks already on the album when it has any; otherwise
     * fetches them by albumId and reports onNoResultsFound if the fetch fails.
     */
    private fun playAlbum(
        album: AlbumVO,
        callback: FindResultCallback,
    ) {
        if (album.trackList != null && album.trackList.isNotEmpty()) {
            PlaylistVO().apply {
                entityType = "album"
                // trackList and originTrackList get separate copies, so changes to one list do not
                // show in the other.
                trackList = ArrayList(album.trackList)
                originTrackList = ArrayList(album.trackList)
                callback.onPlaylistFound(this)
            }
        } else {
            albumRepository.getAlbumTracks(
                album.albumId,
                object : BaseRepository.OnCallbackRepository<List<TrackVO>> {
                    override fun onSuccess(data: List<TrackVO>?) {
                        PlaylistVO().apply {
                            entityType = "album"
                            trackList = ArrayList(data!!)
                            originTrackList = ArrayList(data)
                            callback.onPlaylistFound(this)
                        }
                    }

                    override fun onError(error: Throwable) {
                        GeneralLog.e(TAG, "playAlbum albumRepository error", error)
                        callback.onNoResultsFound()
                    }
                },
            )
        }
    }

    /**
     * In offline mode, reads the artist's tracks from the local database, which needs artistId to
     * parse as an Int or toInt throws; online, it queues an ArtistTracksTask and reports a failure
     * as no results.
     */
    private fun playArtist(
        artistId: String,
        callback: FindResultCallback,
    ) {
        if (Connectivity.isOfflineMode(context)) {
            DbInterfaceImpl.getInstance().getTracksByArtistId(artistId.toInt()) { tracks: List<TrackVO> ->
                PlaylistVO().apply {
                    entityType = "artist"
                    trackList = ArrayList(tracks)
                    originTrackList = ArrayList(tracks)
                    callback.onPlaylistFound(this)
                }
            }
        } else {
            val artistTracksTask = ArtistTracksTask(context, artistId, 0, 50)
            // Both handlers are attached before the task is handed to the request manager at the
            // end of this branch.
            artistTracksTask.setOnRequestSuccess { tracks ->
                PlaylistVO().apply {
                    entityType = "artist"
                    trackList = ArrayList(tracks!!)
                    originTrackList = ArrayList(tracks)
                    callback.onPlaylistFound(this)
                }
            }
            artistTracksTask.setOnRequestFailed { error: Throwable ->
                GeneralLog.e(TAG, "playArtist artistTracksTask error", error)
                callback.onNoResultsFound()
            }
            RequestMusicManager.getInstance().addRequest(artistTracksTask)
        }
    }

    /**
     * Uses only the first best result, whose runtime type picks the player; an empty best list or
     * an unrecognized type falls back to the priority walk.
     */
    private fun playBestResult(
        searchResult: NewSearchPredictiveResults,
        callback: FindResultCallback,
    ) {
        if (searchResult.bestResult.results.isEmpty()) {
            playResultByPriority(searchResult, mediaPriority, callback)
        } else {
            val result = searchResult.bestResult.results[0]
            if (result is TrackVO) {
                // A single track becomes a one-item "tracks" playlist.
                playTracks(mutableListOf(result), callback)
            } else if (result is AlbumVO) {
                playAlbum(result, callback)
            } else if (result is PlaylistVO) {
                playPlaylist(result, callback)
            } else if (result is ArtistVO) {
                playArtist(result.artistId, callback)
            } else if (result is Radio) {
                playRadio(result, callback)
            } else {
                playResultByPriority(searchResult, mediaPriority, callback)
            }
        }
    }

    /**
     * Passes on a playlist that already has tracks unchanged, without setting entityType or
     * originTrackList; otherwise the repository loads its tracks and the returned playlist is
     * tagged and given its two list copies.
     */
    private fun playPlaylist(
        playlistVO: PlaylistVO,
        callback: FindResultCallback,
    ) {
        if (playlistVO.trackList != null && playlistVO.trackList.isNotEmpty()) {
            callback.onPlaylistFound(playlistVO)
        } else {
            playlistRepository.getTracksByPlaylistId(
                playlistVO,
                object : PlaylistDataRepository.OnPlaylistCallback {
                    override fun onSuccessPlaylist(playlist: PlaylistVO) {
                        playlist.entityType = "playlist"
                        playlist.trackList = ArrayList(playlist.trackList)
                        playlist.originTrackList = ArrayList(playlist.trackList)
                        callback.onPlaylistFound(playlist)
                    }

                    override fun onError(error: Throwable) {
                        GeneralLog.e(TAG, "playPlaylist playlistRepository error", error)
                        callback.onNoResultsFound()
                    }
                },
            )
        }
    }

    private fun playRadio(
        radio: Radio,
        callback: FindResultCallback,
    ) {
        // Resolves a radio by always fetching the station list for radio.id; RadioUtils then looks
        // up that id, and if nothing matches the result is onNoResultsFound.
        val songsTask = DarstationsTask(context, radio.id)
        songsTask.setOnRequestSuccess { darstations ->
            val station = RadioUtils.getStation(radio.id, darstations!!)
            if (station != null) {
                val foundRadio = RadioUtils.getRadio(station)
                callback.onRadioFound(foundRadio)
            } else {
                callback.onNoResultsFound()
            }
        }
        songsTask.setOnRequestFailed { error: Throwable ->
            GeneralLog.e(TAG, "playRadio DarstationsTask error", error)
            callback.onNoResultsFound()
        }
        RequestMusicManager.getInstance().addRequest(songsTask)
    }

    /**
     * Example: with priority ["album", "tracks"], no albums and three tracks, the album check
     * fails, the tracks check passes and all three tracks play.
     */
    private fun playResultByPriority(
        searchResult: NewSearchPredictiveResults,
        priorityMediaType: List<String>,
        callback: FindResultCallback,
    ) {
        // Plays the first non-empty result group, following the given media type order
        for (mediaType in priorityMediaType) {
            if ("tracks" == mediaType && searchResult.tracks.isNotEmpty()) {
                // The whole tracks group becomes the playlist, while the other types use only
                // their first item.
                playTracks(searchResult.tracks, callback)
                return
            } else if ("playlist" == mediaType && searchResult.playlists.isNotEmpty()) {
                playPlaylist(searchResult.playlists[0], callback)
                return
            } else if ("album" == mediaType && searchResult.albums.isNotEmpty()) {
                playAlbum(searchResult.albums[0], callback)
                return
            } else if ("artist" == mediaType && searchResult.artists.isNotEmpty()) {
                playArtist(searchResult.artists[0].artistId, callback)
                return
            } else if ("radio" == mediaType && searchResult.radios.isNotEmpty()) {
                playRadio(searchResult.radios[0], callback)
                return
            }
        }
        // Reached when the priority list is empty, holds no usable name, or every listed group is
        // empty.
        callback.onNoResultsFound()
    }

    /**
     * Wraps the given tracks as a "tracks" playlist and reports it at once, with no loading.
     */
    private fun playTracks(
        tracks: List<TrackVO>,
        callback: FindResultCallback,
    ) {
        PlaylistVO().apply {
            entityType = "tracks"
            trackList = ArrayList(tracks)
            originTrackList = ArrayList(tracks)
            callback.onPlaylistFound(this)
        }
    }

    /**
     * Entry point; a null or unrecognized mediaFocus goes to playBestResult. Example: priority
     * ["tracks", "album", "radio"], album focus and a TrackVO best result: "album" is removed and
     * reinserted at index 0, giving ["album", "tracks", "radio"]. If "album" was not in the list,
     * remove does nothing and the list grows by one.
     */
    fun findResult(
        searchResult: NewSearchPredictiveResults,
        mediaFocus: String?,
        callback: FindResultCallback,
    ) {
        // When the best result doesn't match the requested focus, that media type is moved to the top of the priority list
        when (mediaFocus) {
            "vnd.android.cursor.item/radio" -> {
                if (searchResult.bestResult.results.isNotEmpty() && searchResult.bestResult.results[0] is Radio) {
                    playRadio(searchResult.bestResult.results[0] as Radio, callback)
                } else {
                    mediaPriority.remove("radio")
                    mediaPriority.add(0, "radio")
                    playResultByPriority(searchResult, mediaPriority, callback)
                }
            }
            "vnd.android.cursor.item/genre" -> {
                // Genre focus skips the best-result check and always promotes playlists before
                // walking the priority list.
                mediaPriority.remove("playlist")
                mediaPriority.add(0, "playlist")
                playResultByPriority(searchResult, mediaPriority, callback)
            }
            "vnd.android.cursor.item/playlist" -> {
                if (searchResult.bestResult.results.isNotEmpty() && searchResult.bestResult.results[0] is PlaylistVO) {
                    playPlaylist(searchResult.bestResult.results[0] as PlaylistVO, callback)
                } else {
                    mediaPriority.remove("playlist")
                    mediaPriority.add(0, "playlist")
                    playResultByPriority(searchResult, mediaPriority, callback)
                }
            }
            "vnd.android.cursor.item/album" -> {
                if (searchResult.bestResult.results.isNotEmpty() && searchResult.bestResult.results[0] is AlbumVO) {
                    playAlbum(searchResult.bestResult.results[0] as AlbumVO, callback)
                } else {
                    mediaPriority.remove("album")
                    mediaPriority.add(0, "album")
                    playResultByPriority(searchResult, mediaPriority, callback)
                }
            }
            "vnd.android.cursor.item/artist" -> {
                if (searchResult.bestResult.results.isNotEmpty() && searchResult.bestResult.results[0] is ArtistVO) {
                    playArtist((searchResult.bestResult.results[0] as ArtistVO).artistId, callback)
                } else {
                    mediaPriority.remove("artist")
                    mediaPriority.add(0, "artist")
                    playResultByPriority(searchResult, mediaPriority, callback)
                }
            }
            else -> {
                playBestResult(searchResult, callback)
            }
        }
    }

    /**
     * findResult and its helpers return nothing and report outcomes only through these methods.
     */
    interface FindResultCallback {
        fun onNoResultsFound()

        fun onPlaylistFound(playlist: PlaylistVO)

        fun onRadioFound(radio: Radio)
    }
}
