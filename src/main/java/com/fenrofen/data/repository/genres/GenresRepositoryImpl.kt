package com.fenrofen.data.repository.genres

import android.content.Context
import com.alrarix.common.utils.GeneralLog
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.TopGenresTask
import com.alrarix.managers.request.tasks.TopPlaylistsTask
import com.alrarix.models.Genre
import com.alrarix.models.PlaylistVO
import com.alrarix.requestmanager.RequestTask
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Genres and the top playlists of a genre, from the catalogue service.
 */
class GenresRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val requestMusicManager: RequestMusicManager
) {

    /**
     * The genre list; a failed request gives an empty list, as the legacy genre screens treat it.
     */
    suspend fun getListGenres(isGetHome: Boolean): List<Genre> =
        suspendCancellableCoroutine { continuation ->
            val task = TopGenresTask(context, isGetHome)
            task.setOnRequestSuccess(RequestTask.OnRequestListenerSuccess<Array<Genre>> { genres ->
                continuation.resume(ArrayList(genres.asList()))
            })
            task.setOnRequestFailed { error ->
                GeneralLog.e(error)
                continuation.resume(emptyList())
            }
            requestMusicManager.addRequest(task)
        }

    /**
     * One page of the genre's top playlists, starting at offset start; failures are thrown.
     */
    suspend fun getPlaylistsByGenre(genreAlias: String, start: Int): List<PlaylistVO> =
        suspendCancellableCoroutine { continuation ->
            val task = TopPlaylistsTask(context, genreAlias)
            task.setStart(start)
            task.setOnRequestSuccess { playlists -> continuation.resume(playlists) }
            task.setOnRequestFailed { error -> continuation.resumeWithException(error) }
            requestMusicManager.addRequest(task)
        }
}
