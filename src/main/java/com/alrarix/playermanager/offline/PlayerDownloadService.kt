/*
 * Concrete download service for player media. It reuses the shared notification behaviour and
 * takes its DownloadManager from DownloadManagerUtil.getDownloadManager, with no channel
 * description resource.
 */
package com.alrarix.playermanager.offline

import com.example.playermanager.R
import com.google.android.exoplayer2.offline.DownloadManager

class PlayerDownloadService : BaseDownloadService(
    FOREGROUND_NOTIFICATION_ID,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    CHANNEL_ID,
    R.string.app_name,
    0
) {
    override fun getDownloadManager(): DownloadManager =
        DownloadManagerUtil.getDownloadManager(this)
}
