/*
 * Answers download-state and saved-progress queries for podcast episodes through callbacks,
 * reading the downloads database and the async progress store inside
 * BackgroundUtil.performInBackground. Status values reach callers as small integers, and the
 * synchronous getDownloadState override returns 0 for every input, so the stored state only
 * arrives through getDownloadStateCallback.
 */
package com.alrarix.managers.player

import android.content.Context

import com.alrarix.common.utils.GeneralLog
import com.alrarix.downloads.DbInterface
import com.alrarix.downloads.DbInterfaceImpl
import com.alrarix.interfaces.DownloadStateProvider
import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.Episode
import com.alrarix.models.EpisodeProgress
import com.alrarix.models.Podcast
import com.alrarix.playermanager.db.AsyncDbManager
import com.alrarix.utils.BackgroundUtil

class EpisodeDownloadStateProviderK(val context: Context) : DownloadStateProvider<Episode> {

    private val TAG: String = PlaylistDownloadStateProvider::class.java.name
    private val downloadsDb: DbInterface = DbInterfaceImpl.getInstance()
    private val asyncDbManager: AsyncDbManager = AsyncDbManager(context);

    private fun logAndResponse(callback: GenericCallback<Int>, status: Int) {
        callback.onSuccess(status);
    }

    /**
     * The lock covers only the scheduling; the database lookup and the callback run later inside
     * the background block.
     */
    @Synchronized
    fun getDownloadStateCallback(episode: Episode?, callback: GenericCallback<Int>) {
        // A null episode is answered with 0 at once on the calling thread, without scheduling
        // background work.
        if (episode == null) {
            logAndResponse(callback, 0)
            return
        }
        BackgroundUtil.performInBackground({
            downloadsDb.getStatusEpisode(episode.idEpisode){status->
                when(status) {
                    Episode.STATUS.ENQUEUED -> logAndResponse(callback, 3)
                    Episode.STATUS.PENDING -> logAndResponse(callback, 2)
                    Episode.STATUS.DOWNLOAD -> logAndResponse(callback, 1)
                    Episode.STATUS.NONE -> logAndResponse(callback, 0)
                    else -> {}
                }
            }
        })
    }

    fun getPodcastDurationProgress(idPodcast: String, idEpisode: String, callback:(Long, Boolean) -> Unit) {
        var duration = 0L
        BackgroundUtil.performInBackground({
            val dbProgress = asyncDbManager.getPodcastProgress(idPodcast)
            // Falls back to (0, false) when the podcast has no progress map or the episode has no
            // entry; a stored lastPosition of 42000 with finished true is passed as (42000, true).
            if (dbProgress != null && dbProgress.containsKey(idEpisode)) {
                val episodeProgress = dbProgress[idEpisode]
                if (episodeProgress != null) {
                    duration = episodeProgress.lastPosition
                    GeneralLog.d(Podcast.ID, "Get from DB (lastPosition) $duration")
                    callback(episodeProgress.lastPosition, episodeProgress.finished)
                } else {
                    callback(duration, false)
                }
            } else {
                callback(duration, false)
            }
        })
    }

    override fun getDownloadState(track: Episode?): Int {
        return 0
    }
}
