/*
 * Wraps an ExoPlayer that plays a Widevine-protected DASH stream and reports its state, progress
 * and stats to a PlaybackStateListener. Setup runs in order: setDrmSessionManager builds the DRM
 * manager, setMediaItem builds a DASH source that hands out that manager, and setExoplayer builds
 * the player around that source. init supplies the listener and the MediaInfo. ExoPlayer state
 * changes pass through onPlayerStateChanged, which maps them to integer codes and runs the
 * progress thread only while playing. That thread polls the player on the main looper every 800
 * ms, adds to totalPlayTime under the object's lock, and pushes the total to the listener and the
 * current MediaInfo.
 */
package com.alrarix.playermanager.videoPlayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.alrarix.playermanager.interfaces.MediaInfo
import com.alrarix.playermanager.videoPlayer.callback.WidevineMediaDrmCallback
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.PlaybackStatsListener
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.MimeTypes
import java.util.UUID

abstract class BasePlayer(private val mContext: Context) {

    /**
     * Seek step in milliseconds, used both for the player's seek-back and seek-forward increments
     * and by getSeekBackInterval and getSeekNextInterval.
     */
    val INTERVAL: Int = 15000

    private lateinit var mExoPlayer: ExoPlayer
    private lateinit var manager: DefaultDrmSessionManager
    // Widevine DRM scheme
    private val drmSchemeUuid: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    private lateinit var dashMediaSource: DashMediaSource
    /**
     * Last code sent to the listener (0 idle, 1 ended, 2 paused, 3 playing, 6 buffering);
     * onPlayerStateChanged compares against it so only changes are reported.
     */
    private var state: Int = 0
    /**
     * Milliseconds counted by the progress thread in 800 ms steps; it is written on the worker and
     * read on the main thread, so both sides use synchronized(this). No method here resets it, so
     * it keeps growing across pauses.
     */
    private var totalPlayTime: Long = 0L
    private var currentMedia: MediaInfo? = null
    private var progressUpdateThread: Thread? = null
    private var playbackStateListener: PlaybackStateListener? = null
    private val mainHandler: Handler = Handler(Looper.getMainLooper())


    companion object {
        val DEFAULT_PLAYBACK_SPEED: Float = 1.0f
    }
    private var speed: Float = DEFAULT_PLAYBACK_SPEED
    private val PROGRESS_UPDATE_TIME: Int = 800

    /**
     * Each pass posts a state query to the main thread, sleeps, then adds one step; for example,
     * five passes bring totalPlayTime to 4000.
     */
    private val runnable: Runnable = Runnable {
        val thread: Thread = Thread.currentThread()
        while (!thread.isInterrupted()) {
            getPlayerStateInMainThread(object : PlayerStateCallback {

                // Runs on the main thread; once the player is no longer playing it interrupts the
                // worker so the loop condition ends it.
                override fun onPlayerState(isPlaying: Boolean, duration: Long, position: Long) {
                    if (!isPlaying) {
                        thread.interrupt()
                        return
                    }
                    onProgress(duration, position, synchronized(this@BasePlayer) { totalPlayTime })
                }
            })
            // Thread.sleep clears the interrupt flag when it throws, so the catch sets it again;
            // otherwise an interrupt during sleep would be lost and the loop would keep going.
            try {
                Thread.sleep(PROGRESS_UPDATE_TIME.toLong())
            } catch (e: InterruptedException) {
                thread.interrupt()
            }
            // A pass that was interrupted while sleeping still adds its step before the loop
            // condition is checked.
            synchronized(this@BasePlayer) {
                totalPlayTime += PROGRESS_UPDATE_TIME.toLong()
            }
        }
        thread.interrupt()
    }

    /**
     * Forwards errors to the listener and state changes to the overridable onPlayerStateChanged.
     */
    private var listener: Player.Listener = object : Player.Listener {

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            playbackStateListener?.onError(error)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            this@BasePlayer.onPlayerStateChanged(playWhenReady, playbackState)
        }
    }

    /**
     * Passing true makes the stats listener keep per-event history; each PlaybackStats it produces
     * goes straight to the listener.
     */
    private val statsListener: PlaybackStatsListener = PlaybackStatsListener(true) { eventTime, playbackStats ->
        playbackStateListener?.onPlaybackStatsListener(playbackStats)
    }

    /**
     * setMediaItem must have run first, because dashMediaSource is lateinit.
     */
    fun setExoplayer(mPlayerView: StyledPlayerView?, continueWatch: Long) {
        val player: ExoPlayer = ExoPlayer.Builder(mContext)
            .setSeekBackIncrementMs(INTERVAL.toLong())
            .setSeekForwardIncrementMs(INTERVAL.toLong())
            .build()
        mPlayerView?.setPlayer(player)
        player.playWhenReady = true
        player.setMediaSource(dashMediaSource)
        player.addListener(listener)
        player.addAnalyticsListener(statsListener)
        // Resume position in ms; seeking before prepare makes loading start there, while 0 or a
        // negative value starts at the default position.
        if(continueWatch > 0){
            player.seekTo(continueWatch)
        }
        player.prepare()
        // Assigned only after prepare, so the isInitialized checks elsewhere stay false until the
        // player is fully wired.
        mExoPlayer = player
    }

    /**
     * Until this runs, listener calls are skipped through ?. and no play time is stored.
     */
    fun init(playbackStateListener: PlaybackStateListener, mediaInfo: MediaInfo) {
        this.playbackStateListener = playbackStateListener
        this.currentMedia = mediaInfo
    }

    /**
     * Must run before the source loads, because the provider lambda in setMediaItem reads manager
     * each time it is asked.
     */
    fun setDrmSessionManager(widevineMediaDrmCallback: WidevineMediaDrmCallback){
        manager = DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(
            drmSchemeUuid,
            ExoMediaDrm.AppManagedProvider(FrameworkMediaDrm.newInstance(drmSchemeUuid))
        ).build(widevineMediaDrmCallback)
    }

    fun setMediaItem(
        drmLicense: String,
        urlVideo: String,
        dataSourceFactory: DataSource.Factory,
    ) {
        // The MediaItem carries the same scheme UUID and license URL as the manager, and the MPD
        // mime type is set explicitly.
        dashMediaSource = DashMediaSource.Factory(dataSourceFactory)
            .setDrmSessionManagerProvider { manager }
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(Uri.parse(urlVideo))
                    .setDrmConfiguration(
                        MediaItem.DrmConfiguration.Builder(
                            drmSchemeUuid
                        )
                            .setLicenseUri(drmLicense)
                            .build()
                    )
                    .setMimeType(MimeTypes.APPLICATION_MPD)
                    .setTag(null)
                    .build()
            )
    }

    interface PlayerStateCallback {
        fun onPlayerState(isPlaying: Boolean, duration: Long, position: Long)
    }

    /**
     * The worker never touches ExoPlayer directly; the read happens later, on the main looper.
     */
    private fun getPlayerStateInMainThread(callback: PlayerStateCallback) {
        mainHandler.post {
            callback.onPlayerState(isPlaying(), getDuration(), getPosition() ?: 0L)
        }
    }

    /**
     * True only in STATE_READY with playWhenReady set, so buffering counts as not playing and also
     * ends the progress loop.
     */
    fun isPlaying(): Boolean {
        return isReady() && mExoPlayer.playWhenReady
    }

    private fun isReady(): Boolean {
        return this::mExoPlayer.isInitialized && (mExoPlayer.playbackState == Player.STATE_READY)
    }

    /**
     * Returns 0 until both the player and the DRM manager exist.
     */
    fun getPosition(): Long? {
        return if (this::mExoPlayer.isInitialized && this::manager.isInitialized) {
            mExoPlayer.currentPosition
        } else 0L
    }

    /**
     * Example: at 40000 ms this returns 25000; near the start the result can drop below zero.
     */
    fun getSeekBackInterval(): Long {
        return if (this::mExoPlayer.isInitialized) {
            mExoPlayer.currentPosition - INTERVAL
        } else 0L
    }

    /**
     * Example: at 40000 ms this returns 55000, with no limit at the duration.
     */
    fun getSeekNextInterval(): Long {
        return if (this::mExoPlayer.isInitialized) {
            mExoPlayer.currentPosition + INTERVAL
        } else 0L
    }

    fun isAvailable(): Boolean {
        return this::mExoPlayer.isInitialized
    }

    /**
     * Any state other than STATE_IDLE counts as having media.
     */
    fun hasMedia(): Boolean {
        return if (this::mExoPlayer.isInitialized) {
            (mExoPlayer.playbackState != Player.STATE_IDLE)
        } else false
    }

    fun isPaused(): Boolean {
        return this::mExoPlayer.isInitialized && _isPaused()
    }

    private fun _isPaused(): Boolean {
        return isReady() && !mExoPlayer.playWhenReady
    }

    private fun onIdle() {
        stopProgressThread()
    }

    private fun onBuffering() {
        stopProgressThread()
    }

    private fun onPlay() {
        startProgressThread()
    }

    private fun onPause() {
        stopProgressThread()
    }

    private fun onEnded() {
        stopProgressThread()
    }

    private fun onStop() {
        stopProgressThread()
    }

    /**
     * Does nothing until init has supplied a MediaInfo.
     */
    private fun setTotalPlayTime(totalPlaytime: Long) {
        if (currentMedia != null) {
            currentMedia?.setTotalPlayTime(totalPlaytime)
        }
    }


    // Maps ExoPlayer playback states to the state codes reported to the listener
    open fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Each branch starts or stops the progress thread and also yields a code; READY splits on
        // playWhenReady, so pausing gives 2 and resuming gives 3.
        val stateNew = when (playbackState) {
            Player.STATE_IDLE -> {
                onIdle()
                0
            }
            Player.STATE_BUFFERING -> {
                onBuffering()
                6
            }
            Player.STATE_READY -> {
                if (playWhenReady) {
                    onPlay()
                    3
                } else {
                    onPause()
                    2
                }
            }
            Player.STATE_ENDED -> {
                onEnded()
                1
            }
            else -> {
                onIdle()
                0
            }
        }
        // Example: two READY callbacks with playWhenReady false report 2 only once, but the thread
        // actions above still run on both calls.
        if (state != stateNew) {
            state = stateNew
            playbackStateListener?.onPlayerStateChanged(playWhenReady, stateNew)
        }
    }

    /**
     * Called on the main thread by the progress loop; it stores the total on the current MediaInfo
     * before notifying the listener.
     */
    fun onProgress(duration: Long, currentPosition: Long, totalPlayTime: Long) {
        setTotalPlayTime(totalPlayTime)
        playbackStateListener?.onProgress(
            this, duration, currentPosition, totalPlayTime
        );
    }

    /**
     * Stopping first keeps a single referenced worker even when READY with playWhenReady is
     * reported again and again.
     */
    private fun startProgressThread() {
        stopProgressThread()
        progressUpdateThread = Thread(runnable)
        progressUpdateThread!!.start()
    }

    /**
     * The interrupt lets the worker's loop exit on its own; the reference is cleared without
     * waiting for the thread to finish.
     */
    private fun stopProgressThread() {
        if (progressUpdateThread != null) {
            if (!progressUpdateThread!!.isInterrupted) {
                progressUpdateThread!!.interrupt()
            }
            progressUpdateThread = null
        }
    }

    fun stop() {
        mExoPlayer.stop()
        onStop()
    }

    fun pause() {
        if (this::mExoPlayer.isInitialized)
            mExoPlayer.pause()
    }

    fun playAddon() {
        if (this::mExoPlayer.isInitialized) {
            mExoPlayer.playWhenReady = true;
            mExoPlayer.playbackState
        }
    }

    /**
     * Releases the player only when both the player and the DRM manager were created.
     */
    fun releasePlayers() {
        if (this::mExoPlayer.isInitialized && this::manager.isInitialized) {
            mExoPlayer.release()
        }
    }

    /**
     * Uses the same guard as releasePlayers, and pauses before releasing.
     */
    fun finalizeSession() {
        if (this::mExoPlayer.isInitialized && this::manager.isInitialized) {
            mExoPlayer.pause()
            mExoPlayer.release()
        }
    }

    /**
     * Returns 0 before the player exists; otherwise it returns ExoPlayer's current speed.
     */
    fun getPlaybackSpeedPlayer(): Float {
        return if (this::mExoPlayer.isInitialized) {
            mExoPlayer.playbackParameters.speed
        } else 0.0f
    }

    /**
     * Returns the last code from onPlayerStateChanged, not ExoPlayer's raw state.
     */
    open fun getPlaybackStatePlayer(): Int {
        return if (this::mExoPlayer.isInitialized) {
            state
        } else 0
    }

    /**
     * ExoPlayer reports C.TIME_UNSET while the duration is unknown, and this method maps that to
     * 0.
     */
    fun getDuration(): Long {
        return if (mExoPlayer.duration == C.TIME_UNSET) {
            0L
        } else mExoPlayer.duration
    }

    fun setVolume(volume: Float) {
        if (this::mExoPlayer.isInitialized)
            mExoPlayer.volume = volume
    }

    /**
     * Calls made before setExoplayer are dropped silently.
     */
    fun seekTo(positionMs: Long) {
        if (this::mExoPlayer.isInitialized)
            mExoPlayer.seekTo(positionMs)
    }

}
