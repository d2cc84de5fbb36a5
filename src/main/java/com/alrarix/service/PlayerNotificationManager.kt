/*
 * Builds the media-style notification for a playback service. getNotification and
 * getEmptyNotification pass a session token, a playback state and the track description to
 * buildNotification, which adds three actions (a back control, a play, pause or buffering control,
 * and a forward control) and returns a builder that the public methods finish with build(). On
 * Android O and later the channel is created on first use and reused after that. Each action is
 * built on first access and kept in a nullable field, so its label is read from the shared
 * metadata only once and stays fixed for the life of the instance.
 */
package com.alrarix.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.alrarix.common.utils.GeneralLog
import com.alrarix.managers.ApaManager
import com.alrarix.managers.player.AddonStreamManager
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.models.ApaMetadata
import com.draralor.imk.R
import com.draralor.imk.notifications.DummyActivity

class PlayerNotificationManager(private val context: Context) {
    companion object {
        private val TAG = PlayerNotificationManager::class.java.simpleName
        /**
         * Public so that callers post and cancel the notification under the same id that init
         * clears.
         */
        const val NOTIFICATION_ID = 687
        /**
         * The content PendingIntent always uses this request code, so repeated calls to
         * createContentIntent update one PendingIntent instead of creating new ones.
         */
        private const val REQUEST_CODE = 506
        /**
         * createChannel only creates this channel when it is missing, so changing the settings
         * there has no effect on devices where the channel already exists.
         */
        private const val CHANNEL_ID = "com.alrarix.service.channel"
    }

    /**
     * Each of these cache fields is null until its getter first runs, and is never reset
     * afterwards.
     */
    private var mPlayAction: NotificationCompat.Action? = null
    private var mPauseAction: NotificationCompat.Action? = null
    private var mNextAction: NotificationCompat.Action? = null
    private var mPrevAction: NotificationCompat.Action? = null
    private var mNextIntervalAction: NotificationCompat.Action? = null
    private var mPrevIntervalAction: NotificationCompat.Action? = null
    private var mPrevDisabledAction: NotificationCompat.Action? = null
    private var mNextDisabledAction: NotificationCompat.Action? = null
    private var mBufferingAction: NotificationCompat.Action? = null
    /**
     * Read once at construction. If it is null, every action label falls back to its built-in
     * English text.
     */
    private val mApaMetadata: ApaMetadata? = ApaManager.getInstance().metadata
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Clears any notification still showing under NOTIFICATION_ID, so a new instance does not
        // sit beside an old notification.
        notificationManager.cancel(NOTIFICATION_ID)
    }

    private fun buildNotification(
        token: MediaSessionCompat.Token,
        stateCompat: Int,
        description: MediaDescriptionCompat,
        showNextButton: Boolean,
        showPreviousButton: Boolean
    ): NotificationCompat.Builder {
        // Both flags are read from the singletons each time a notification is built. The addon
        // flag is checked first, but both lead to the same interval buttons.
        val addon = AddonStreamManager.getInstance().isPlaying()
        val podcast = PlayerMusicManager.getInstance().isPlayingPodcast
        // Channels exist only from O onward; on older versions the channel id passed to the
        // builder is ignored.
        if (isAndroidOOrHigher) {
            createChannel()
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)

        builder
            .setSmallIcon(R.drawable.ic_noti)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(createContentIntent())

        // Back slot. When an addon stream or a podcast is playing, rewind is shown whatever
        // showPreviousButton says. For example, podcast true and showPreviousButton false still
        // gives rewind, not the disabled previous button.
        if (addon) {
            builder.addAction(prevIntervalAction)
        } else if (podcast) {
            builder.addAction(prevIntervalAction)
        } else if (showPreviousButton) {
            builder.addAction(prevAction)
        } else {
            builder.addAction(prevDisabledAction)
        }

        // STATE_PAUSED and STATE_NONE show play, and STATE_PLAYING shows pause. Every other state,
        // such as buffering, stopped or error, shows the buffering icon, whose action has no
        // intent.
        when (stateCompat) {
            PlaybackStateCompat.STATE_PAUSED -> builder.addAction(playAction)
            PlaybackStateCompat.STATE_NONE -> builder.addAction(playAction)
            PlaybackStateCompat.STATE_PLAYING -> builder.addAction(pauseAction)
            else -> builder.addAction(bufferingAction)
        }

        // Forward slot, chosen with the same precedence as the back slot: addon, then podcast,
        // then showNextButton.
        if (addon) {
            builder.addAction(nextIntervalAction)
        } else if (podcast) {
            builder.addAction(nextIntervalAction)
        } else if (showNextButton) {
            builder.addAction(nextAction)
        } else {
            builder.addAction(nextDisabledAction)
        }

        // Tying the style to the session token links the notification to the media session.
        val style = MediaStyle().setMediaSession(token)

        // Every branch above adds exactly one action, so indices 0, 1 and 2 always exist and the
        // compact view shows all three.
        style.setShowActionsInCompactView(0, 1, 2)
        builder.setStyle(style)
        builder.setContentTitle(description.title)
        builder.setContentText(description.subtitle)
        builder.setLargeIcon(description.iconBitmap)
        return builder
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannel() {
        // Creates the channel only if it is missing, so calling this on every build is cheap after
        // the first time.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            val channelName: CharSequence = context.resources.getString(R.string.app_name)
            val channelDescription = context.resources.getString(R.string.app_name)
            val channelImportance = NotificationManager.IMPORTANCE_LOW
            val channelEnableVibrate = true
            val channel = NotificationChannel(CHANNEL_ID, channelName, channelImportance)
            channel.description = channelDescription
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(channelEnableVibrate)
            // Under the platform's convention, the entries alternate wait and vibrate durations in
            // milliseconds, starting with a wait.
            channel.vibrationPattern = longArrayOf(
                100,
                200,
                300,
                400,
                500,
                400,
                300,
                200,
                400
            )
            notificationManager.createNotificationChannel(channel)
            GeneralLog.d(TAG, "createChannel: New channel created")
        } else {
            GeneralLog.d(TAG, "createChannel: Existing channel reused")
        }
    }

    /**
     * This action has a null PendingIntent, so tapping it does nothing.
     */
    private val bufferingAction: NotificationCompat.Action
        get() {
            if (mBufferingAction == null) {
                var mBufferingText = "Buffering"
                if (mApaMetadata != null) {
                    // Each getter looks up its label in the metadata by a fixed key and passes the
                    // English text as the fallback.
                    mBufferingText = mApaMetadata.getString("Buffering", mBufferingText)
                }
                mBufferingAction = NotificationCompat.Action(
                    R.drawable.pm_btn_mini_buffering,
                    mBufferingText,
                    null
                )
            }
            return mBufferingAction!!
        }
    /**
     * Sent through MediaButtonReceiver as a media button event, so the skip reaches the media
     * session rather than this class.
     */
    private val nextAction: NotificationCompat.Action
        get() {
            if (mNextAction == null) {
                var mNextText = "Next"
                if (mApaMetadata != null) {
                    mNextText = mApaMetadata.getString("next", mNextText)
                }
                mNextAction = NotificationCompat.Action(
                    R.drawable.pm_next_svg,
                    mNextText,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    )
                )
            }
            return mNextAction!!
        }
    /**
     * Uses the same label as nextAction but a disabled icon and no intent, so the slot keeps its
     * place while doing nothing.
     */
    private val nextDisabledAction: NotificationCompat.Action
        get() {
            if (mNextDisabledAction == null) {
                var mNextText = "Next"
                if (mApaMetadata != null) {
                    mNextText = mApaMetadata.getString("next", mNextText)
                }
                mNextDisabledAction = NotificationCompat.Action(
                    R.drawable.pm_next_disabled_alpha_svg,
                    mNextText,
                    null
                )
            }
            return mNextDisabledAction!!
        }
    /**
     * Used instead of next while an addon stream or a podcast is playing. It sends
     * ACTION_FAST_FORWARD.
     */
    private val nextIntervalAction: NotificationCompat.Action
        get() {
            if (mNextIntervalAction == null) {
                var mNextIntervalText = "Fast forward"
                if (mApaMetadata != null) {
                    mNextIntervalText =
                        mApaMetadata.getString("Fast forward", mNextIntervalText)
                }
                mNextIntervalAction = NotificationCompat.Action(
                    R.drawable.pm_next_interval_svg,
                    mNextIntervalText,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_FAST_FORWARD
                    )
                )
            }
            return mNextIntervalAction!!
        }
    /**
     * Both pause and play send ACTION_PLAY_PAUSE. Only the icon and label differ, chosen from the
     * state in buildNotification, and the session decides whether to toggle.
     */
    private val pauseAction: NotificationCompat.Action
        get() {
            if (mPauseAction == null) {
                var mPauseText = "Pause"
                if (mApaMetadata != null) {
                    mPauseText = mApaMetadata.getString("Pause", mPauseText)
                }
                mPauseAction = NotificationCompat.Action(
                    R.drawable.pm_pause_svg,
                    mPauseText,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)
                )
            }
            return mPauseAction!!
        }
    private val playAction: NotificationCompat.Action
        get() {
            if (mPlayAction == null) {
                var mPlayText = "Play"
                if (mApaMetadata != null) {
                    mPlayText = mApaMetadata.getString("Play", mPlayText)
                }
                mPlayAction = NotificationCompat.Action(
                    R.drawable.pm_play_svg,
                    mPlayText,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)
                )
            }
            return mPlayAction!!
        }
    /**
     * Shown in the back slot only when showPreviousButton is true and neither an addon stream nor
     * a podcast is playing.
     */
    private val prevAction: NotificationCompat.Action
        get() {
            if (mPrevAction == null) {
                var mPrevText = "Previous"
                if (mApaMetadata != null) {
                    mPrevText = mApaMetadata.getString("Previous", mPrevText)
                }
                mPrevAction = NotificationCompat.Action(
                    R.drawable.pm_previous_svg,
                    mPrevText,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    )
                )
            }
            return mPrevAction!!
        }
    /**
     * Same label as prevAction, but with a disabled icon and a null intent.
     */
    private val prevDisabledAction: NotificationCompat.Action
        get() {
            if (mPrevDisabledAction == null) {
                var mPrevText = "Previous"
                if (mApaMetadata != null) {
                    mPrevText = mApaMetadata.getString("Previous", mPrevText)
                }
                mPrevDisabledAction = NotificationCompat.Action(
                    R.drawable.pm_previous_disabled_alpha_svg, mPrevText, null
                )
            }
            return mPrevDisabledAction!!
        }
    /**
     * Back-slot counterpart of nextIntervalAction. It sends ACTION_REWIND.
     */
    private val prevIntervalAction: NotificationCompat.Action
        get() {
            if (mPrevIntervalAction == null) {
                var mPrevIntervalText = "Rewind"
                if (mApaMetadata != null) {
                    mPrevIntervalText = mApaMetadata.getString("Rewind", mPrevIntervalText)
                }
                mPrevIntervalAction = NotificationCompat.Action(
                    R.drawable.pm_previous_interval_svg,
                    mPrevIntervalText,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_REWIND)
                )
            }
            return mPrevIntervalAction!!
        }
    private val isAndroidOOrHigher: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Opens DummyActivity with ACTION_MAIN when the notification body is tapped.
     */
    fun createContentIntent(): PendingIntent {
        val openUI = Intent(context, DummyActivity::class.java)
        openUI.action = Intent.ACTION_MAIN
        val requestCode: Int
        // From Android 12 (S) every PendingIntent must declare whether it is mutable, so
        // FLAG_MUTABLE is added there. Older versions get only FLAG_UPDATE_CURRENT.
        requestCode = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // With the same request code and intent, FLAG_UPDATE_CURRENT makes this call reuse the
        // existing PendingIntent and update its extras.
        return PendingIntent.getActivity(context, REQUEST_CODE, openUI, requestCode)
    }

    /**
     * Return display's notification as Android Notification.
     *
     * @param metadata holds the track information
     * @param state    holds the current [android.support.v4.media.session.PlaybackStateCompat]
     * @param token    active token of the session.
     * @return Notification instance with default options
     */
    fun getNotification(
        metadata: MediaMetadataCompat,
        state: PlaybackStateCompat,
        token: MediaSessionCompat.Token,
        showNextButton: Boolean,
        showPreviousButton: Boolean
    ): Notification {
        // Only the description (title, subtitle, icon bitmap) and the integer state are passed on.
        // The rest of the metadata and the playback state is not used.
        val description = metadata.description
        return buildNotification(
            token,
            state.state,
            description,
            showNextButton,
            showPreviousButton
        ).build()
    }

    /**
     * Builds with STATE_NONE, so the middle button is play. Both show flags are false, so the side
     * slots show disabled buttons unless an addon stream or a podcast is playing, in which case
     * rewind and fast forward still appear.
     */
    fun getEmptyNotification(
        metadata: MediaMetadataCompat,
        token: MediaSessionCompat.Token
    ): Notification {
        val description = metadata.description
        return buildNotification(
            token,
            PlaybackStateCompat.STATE_NONE,
            description,
            false,
            false
        ).build()
    }

}
