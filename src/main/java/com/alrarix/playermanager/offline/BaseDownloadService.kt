/*
 * Builds the shared foreground notification for the app's download services on top of ExoPlayer's
 * DownloadService, and leaves the choice of DownloadManager to subclasses. On each refresh the
 * downloads passed in are filtered to those actively downloading. Each one's request data is read
 * as a UTF-8 title, stripped of HTML and listed with its percentage, while the percentages are
 * averaged into one progress bar. On API 21 and later, a PlatformScheduler with JOB_ID is supplied
 * as the scheduler; on older releases it is null.
 */
package com.alrarix.playermanager.offline

import android.app.Notification
import android.os.Build
import android.text.Html

import androidx.core.app.NotificationCompat

import com.alrarix.common.utils.GeneralLog
import com.example.playermanager.R
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.util.Util

import java.text.DecimalFormat

import kotlin.math.roundToInt
import kotlin.text.Charsets

abstract class BaseDownloadService(
    foregroundNotificationId: Int,
    foregroundNotificationUpdateInterval: Long,
    channelId: String?,
    channelNameResourceId: Int,
    channelDescriptionResourceId: Int
) : DownloadService(
    foregroundNotificationId,
    foregroundNotificationUpdateInterval,
    channelId,
    channelNameResourceId,
    channelDescriptionResourceId
) {

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification {
        // With no downloads, the notification shows only the app name, with no progress bar or
        // content intent.
        if (downloads.isEmpty()) {
            return NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_noti)
                .setContentTitle(getString(R.string.app_name)).build()
        }

        var labelProgress = StringBuilder()
        val titles = HashSet<String>()
        var progres = .0
        var count = 0
        for (item in downloads) {
            // Only items in the downloading state with a non-negative percentage are counted
            // toward the text and the average.
            if (item.percentDownloaded >= 0 && item.state == Download.STATE_DOWNLOADING) {
                progres += item.percentDownloaded
                count++
                try {
                    val title = String(
                        item.request.data,
                        Charsets.UTF_8
                    )

                    // A non-empty title that was already listed clears the label built so far. The
                    // lines before the repeat are dropped, and the listing restarts from that
                    // title.
                    if (title.isNotEmpty() && !titles.add(
                            title
                        )
                    ) {
                        labelProgress = StringBuilder()
                    }

                    val format = DecimalFormat()
                    format.maximumFractionDigits = 2
                    val percent = format.format(item.percentDownloaded)

                    // API 24 added the flags overload of fromHtml, and older releases use the
                    // single-argument form. Either way the markup is reduced to plain text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        labelProgress.append(
                            Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        )
                    } else {
                        labelProgress.append(
                            Html.fromHtml(
                                title
                            ).toString()
                        )
                    }
                    labelProgress.append(" ")
                    labelProgress.append(percent)
                    labelProgress.append("%")
                    labelProgress.append("\n")
                } catch (e: Exception) {
                    GeneralLog.e(e)
                }
            }
        }

        // Averages the counted items. For example, 40% and 80% give 60, which is rounded for
        // setProgress.
        if (count > 0) {
            progres /= count.toDouble()
        }

        // Passing count <= 0 as the indeterminate flag shows an indeterminate bar when no download
        // was counted.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_noti)
            .setContentTitle(getString(R.string.app_name))
            .setContentIntent(DashDownloader.notificationPendingIntent).setContentText(
                labelProgress
                    .toString()
            )
            .setProgress(100, progres.roundToInt(), count <= 0)
            .build()
    }

    override fun getScheduler(): PlatformScheduler? =
        if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) PlatformScheduler(
            this,
            JOB_ID
        ) else null

    companion object {
        const val DOWNLOAD_NOTIFICATION_REQUEST_CODE = 1206
        const val FOREGROUND_NOTIFICATION_ID = 1
        const val CHANNEL_ID = "download_channel"
        const val JOB_ID = 1
    }
}
