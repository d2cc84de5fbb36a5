/*
 * Answers whether an album is in the downloads database, turning the database's callback into a
 * suspend call.
 */
package com.fenrofen.data.repository.album

import com.alrarix.downloads.DbInterfaceImpl
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Albums the user downloaded for offline listening.
 */
class AlbumDownloadRepositoryImpl @Inject constructor() {

    /**
     * Resumes with true when the callback receives a non-null album. The coroutine waits until the
     * callback runs.
     */
    suspend fun isDownloaded(albumId: Int): Boolean = suspendCancellableCoroutine { continuation ->
        DbInterfaceImpl.getInstance().getDownloadedAlbum(albumId) { album ->
            continuation.resume(album != null)
        }
    }
}
