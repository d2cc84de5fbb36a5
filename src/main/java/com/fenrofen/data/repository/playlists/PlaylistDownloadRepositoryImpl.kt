/*
 * Answers whether a playlist is in the downloads database, turning the database's callback into a
 * suspend call.
 */
package com.fenrofen.data.repository.playlists

import com.alrarix.downloads.DbInterfaceImpl
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Playlists the user downloaded for offline listening.
 */
class PlaylistDownloadRepositoryImpl @Inject constructor() {

    /**
     * Resumes with true when the callback receives a non-null playlist, and with false for null.
     * The coroutine waits until the callback runs.
     */
    suspend fun isDownloaded(playlistId: Int): Boolean = suspendCancellableCoroutine { continuation ->
        DbInterfaceImpl.getInstance().getDownloadedPlaylist(playlistId) { playlist ->
            continuation.resume(playlist != null)
        }
    }
}
