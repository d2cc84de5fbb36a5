/*
 * Podcast download service with the same notification setup. It differs only in taking its
 * DownloadManager from DownloadManagerUtil.getPodcastDownloadManager.
 */
package com.alrarix.playermanager.offline

import com.example.playermanager.R
import com.google.android.exoplayer2.offline.DownloadManager

class PodcastDownloadService : BaseDownloadService(
    FOREGROUND_NOTIFICATION_ID,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    CHANNEL_ID,
    R.string.app_name,
    0
) {
    override fun getDownloadManager(): DownloadManager = DownloadManagerUtil.getPodcastDownloadManager(this)
}
