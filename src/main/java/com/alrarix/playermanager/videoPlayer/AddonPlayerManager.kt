/*
 * Manages add-on video playback on top of BasePlayer and passes its events on to registered
 * listeners. configPlayer prepares a StyledPlayerView, hands the private playerListener to init,
 * then sets DRM, the media item and the view, in that order. Each callback playerListener receives
 * is forwarded by a private helper to every PlayerManagerListener in the copy-on-write list. The
 * controls given to setControls are shared state read by configPlayer and addListener, so
 * setControls must run before configPlayer.
 */
package com.alrarix.playermanager.videoPlayer

import android.content.Context
import android.view.View
import com.alrarix.common.utils.GeneralLog
import com.alrarix.playermanager.controls.BaseControls
import com.alrarix.playermanager.interfaces.MediaInfo
import com.alrarix.playermanager.videoPlayer.callback.WidevineMediaDrmCallback
import com.alrarix.playermanager.videoPlayer.model.AddonMediaResponse
import com.google.android.exoplayer2.analytics.PlaybackStats
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Abstract, so a subclass is needed; context is also reused when building the data source factory
 * in configPlayer.
 */
abstract class AddonPlayerManager(val context: Context) : BasePlayer(context) {

    private val TAG = javaClass.simpleName
    /**
     * Only assigned in configPlayer; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataSourceFactory: DataSource.Factory
    /**
     * Null until setControls runs; configPlayer dereferences its current media with !! and throws
     * if either is missing.
     */
    private var mControls: BaseControls<*>? = null
    /**
     * Copy-on-write lets listeners be added or removed while an event loop iterates; duplicates
     * are kept, so a listener added twice gets each event twice.
     */
    private val listeners = CopyOnWriteArrayList<PlayerManagerListener>()

    fun addListener(listener: PlayerManagerListener?) {
        if (listener != null) {
            // A listener registered after media is loaded is first told the current media and
            // playback state, so it starts in sync; with no controls or no current media it only
            // gets later events.
            if (mControls != null) {
                if (mControls?.getCurrent()!= null){
                    listener.onMediaChange(mControls?.getCurrent(),mControls?.getControlType()!!)
                    listener.onPlaybackStateChange(getPlaybackStatePlayer())
                }
            }
            // Added after the catch-up calls, so those two calls reach only this listener.
            listeners.add(listener)
        } else {
            GeneralLog.e(TAG, "null PlayerManagerListener")
        }
    }

    fun configPlayer(
        widevineMediaDrmCallback: WidevineMediaDrmCallback,
        media: AddonMediaResponse,
        playerView: View?,
        continueWatch: Long
    ) {
        // The cast throws if the view is null or not a StyledPlayerView.
        val exoPlayer: StyledPlayerView = playerView as StyledPlayerView
        exoPlayer.setShowNextButton(false)
        exoPlayer.setShowPreviousButton(false)
        exoPlayer.setShowSubtitleButton(false)
        exoPlayer.setShowVrButton(false)
        exoPlayer.setShowShuffleButton(false)
        exoPlayer.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_WHEN_PLAYING)
        exoPlayer.showController()
        // init receives playerListener, which routes player events back into this class's fan-out
        // helpers.
        init(playerListener, mControls?.getCurrent()!!)
        // Built before setMediaItem, which receives this factory.
        dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, "AppName")
        )
        setDrmSessionManager(widevineMediaDrmCallback)
        // media.media, serverUrl and videoUrl must all be present; a null on any of them throws
        // before setExoplayer runs.
        setMediaItem(
            media.media?.serverUrl!!,
            media.media?.videoUrl!!,
            dataSourceFactory
        )
        // continueWatch is passed with the view only after the media item is set.
        setExoplayer(exoPlayer,continueWatch)
    }

    // Lowers the volume while ducking, restores it otherwise
    fun duck(duck: Boolean?) {
        // Example: duck(true) sets 0.4f, duck(false) sets 1.0f; a null argument throws.
        setVolume(if (duck!!) 0.4f else 1.0f)
    }

    fun endSession() {
        finalizeSession()
    }

    private fun playerError() {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                if (listener == null) continue
                listener.onPlayerError()
            }
        }
    }

    fun getControls(): BaseControls<*>? {
        return mControls
    }

    fun getCurrentMediaInfo(): MediaInfo? {
        // Null when no controls are set.
        return if (mControls != null && mControls != null) mControls?.getCurrent() else null
    }

    fun getCurrentPosition(): Long {
        // Falls back to 0 when getPosition yields null.
        return getPosition() ?: 0
    }

    fun hasListener(listener: PlayerManagerListener?): Boolean {
        return listener != null && listeners.contains(listener)
    }

    fun play() {
        // Does nothing when hasMedia is false, so calling play before media is set has no effect.
        if (hasMedia()) {
            playAddon()
        }
    }

    fun removeListener(listener: PlayerManagerListener?) {
        // A null argument is ignored; only the first occurrence of a duplicated listener is
        // removed.
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    fun setControls(controls: BaseControls<*>) {
        mControls = controls
    }

    private fun stateChanged(playWhenReady: Boolean, state: Int) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                if (listener == null) continue
                listener.onPlayerStateChanged(playWhenReady, state)
            }
        }
    }

    private fun statsListener(playbackStats: PlaybackStats) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                if (listener== null) continue
                // The position comes from the last playback-state history entry; with an empty
                // history it is reported as 0.
                listener.onPlaybackStatsListener(
                    playbackStats.totalPlayTimeMs,
                    playbackStats.playbackStateHistory.lastOrNull()?.eventTime?.currentPlaybackPositionMs ?: 0
                )
            }
        }
    }

    private fun updateProgress(duration: Long, position: Long, totalPlayTime: Long) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                if (listener == null) continue
                listener.updateProgress(duration, position, totalPlayTime)
            }
        }
    }

    /**
     * Handed to init in configPlayer; each callback forwards to a private helper that notifies
     * every registered listener, dropping the Exception of onError and the BasePlayer argument of
     * onProgress.
     */
    private val playerListener: PlaybackStateListener = object : PlaybackStateListener {
        override fun onError(error: Exception?) {
            playerError()
        }

        override fun onPlaybackStatsListener(playbackStats: PlaybackStats?) {
            statsListener(playbackStats!!)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            stateChanged(playWhenReady, state)
        }

        override fun onProgress(
            basePlayer: BasePlayer?,
            duration: Long,
            position: Long,
            totalPlayTime: Long
        ) {
            updateProgress(duration, position, totalPlayTime)
        }


    }
    /**
     * Registers nothing: it calls onRelease on each registered listener.
     */
    fun setOnReleaseListener() {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                if (listener == null) continue
                listener.onRelease()
            }
        }
    }

    /**
     * onMediaChange and onPlaybackStateChange are called from addListener, onRelease from
     * setOnReleaseListener, and the error, state, stats and progress callbacks from player events.
     */
    interface PlayerManagerListener {
        fun onMediaChange(mediaInfo: MediaInfo?, controlType: Int)

        fun onPlaybackStateChange(playbackState: Int)

        fun onPlayerStateChanged(playWhenReady: Boolean, state: Int)

        fun onPlayerError()

        fun onPlaybackStatsListener(totalPlayTimeMs: Long, currentPlaybackPositionMs: Long)

        fun updateProgress(duration: Long, position: Long, totalPlayTime: Long)

        fun onIntervalChange(progress: Long)

        fun onRelease()
    }

}
