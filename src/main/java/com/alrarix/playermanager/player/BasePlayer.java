/*
 * Abstract wrapper around an ExoPlayer that plays one MediaInfo at a time and reports state,
 * progress, speed, duration and errors to an optional PlaybackStateListener. play or prepare
 * releases any previous player, then builds a new one through getExoPlayerInstance, which asks the
 * subclass for the renderers factory and media source declared in BasePlayerInterface. ExoPlayer
 * callbacks arrive through the inner listener, and onPlayerStateChanged maps them to internal
 * state codes and starts or stops a background progress thread. That thread ticks every
 * PROGRESS_UPDATE_TIME milliseconds, reads player state on the main thread through mainHandler,
 * and accumulates totalPlayTime. Volume and speed live in fields so they carry over to each newly
 * built player.
 */
package com.alrarix.playermanager.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.TrackVO;
import com.alrarix.models.exceptions.PhonogramTakedownException;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.Utils;
import com.example.playermanager.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;

public abstract class BasePlayer implements BasePlayerInterface {
    /**
     * Milliseconds between progress ticks, and also the fixed amount added to totalPlayTime per
     * tick, so 5 ticks count as 4000 ms of play time.
     */
    public static final int PROGRESS_UPDATE_TIME = 800;
    public static final float DEFAULT_PLAYBACK_SPEED = 1f;
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        // Built once when the class loads; ACCEPT_ORIGINAL_SERVER accepts cookies only from the
        // host that set them.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Set once in the constructor by Util.getUserAgent from the user_agent string resource.
     */
    public final String userAgent;
    public ConfigPlayer configPlayer;
    public Context mContext;
    public String TAG = getClass().getSimpleName();
    /**
     * Cached volume applied to every player built in getExoPlayerInstance; getVolume refreshes it
     * from the live player.
     */
    public float volume = 1f;
    @Nullable
    private final PlaybackStateListener playbackStateListener;
    public OnStreamingMetadataChangeListener onmMetadataChangeListener;
    /**
     * Null before the first play or prepare and after release; the getters fall back to 0 or false
     * while it is null.
     */
    private Player exoPlayer;
    private MediaInfo currentMedia;
    /**
     * Volatile because the progress thread writes it while other threads read it; play(MediaInfo)
     * resets it to 0, prepare does not.
     */
    private volatile long totalPlayTime = 0;
    /**
     * Cached speed, reapplied to each new player so a chosen speed survives switching media.
     */
    private float speed = 1f;
    /**
     * At most one thread is referenced here; startProgressThread interrupts the previous one
     * before creating another.
     */
    private Thread progressUpdateThread;
    // Internal states: 0 idle, 1 ended, 2 paused, 3 playing, 6 buffering
    private int state = 0;
    private boolean isFromDownloaded;
    private boolean isPreLoaded;
    private OnReleasePlayerListener onReleasePlayerListener;
    /**
     * Lets the progress thread hand player reads to the main looper instead of touching the player
     * from its own thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One listener instance is attached to every player built in getPlayer and is also exposed
     * through getListener.
     */
    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onMetadata(@NonNull Metadata metadata) {
            BasePlayer.this.onMetadata(metadata);
        }

        @Override
        public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
            GeneralLog.d(TAG, "Playback Parameters has changed");
            // Caching the speed here keeps getPlaybackSpeed and the next rebuilt player in line
            // with speed changes made on the player directly.
            speed = playbackParameters.speed;
            onPlaybackSpeedChange(playbackParameters.speed);
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            GeneralLog.e(TAG, "Player Error");
            onError(error);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Forwards to the outer method, which translates ExoPlayer states into the internal
            // codes and drives the progress thread.
            BasePlayer.this.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition,
                                            @NonNull Player.PositionInfo newPosition, int reason) {
            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            GeneralLog.d(TAG, "onPositionDiscontinuity");
            // Discontinuity reasons are only logged; none of them changes state or progress here.
            switch (reason) {
                case Player.DISCONTINUITY_REASON_AUTO_TRANSITION:
                    GeneralLog.i(TAG, "DISCONTINUITY_REASON_AUTO_TRANSITION");
                    break;
                case Player.DISCONTINUITY_REASON_SEEK:
                    GeneralLog.i(TAG, "DISCONTINUITY_REASON_SEEK");
                    break;
                case Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT:
                    GeneralLog.i(TAG, "DISCONTINUITY_REASON_SEEK_ADJUSTMENT");
                    break;
                case Player.DISCONTINUITY_REASON_INTERNAL:
                    GeneralLog.i(TAG, "DISCONTINUITY_REASON_INTERNAL");
                    break;
                case Player.DISCONTINUITY_REASON_REMOVE:
                    GeneralLog.i(TAG, "DISCONTINUITY_REASON_REMOVE");
                    break;
                case Player.DISCONTINUITY_REASON_SKIP:
                    GeneralLog.i(TAG, "DISCONTINUITY_REASON_SKIP");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            GeneralLog.d(TAG, "Repeat Mode Changed: " + repeatMode);
        }

        public void onSeekProcessed() {
            GeneralLog.d(TAG, "Seek Processed");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            GeneralLog.d(TAG, "Shuffle Mode Enabled Changed: " + shuffleModeEnabled);
        }
    };

    /**
     * Each loop posts a state read to the main thread, sleeps one interval, then adds that
     * interval to totalPlayTime. The loop ends once the thread is interrupted, either by
     * stopProgressThread or by the posted callback finding the player not playing. Because the
     * read is asynchronous, the interval is still added once after such an interrupt before the
     * loop condition is checked.
     */
    private final Runnable runnable = () -> {
        Thread thread = Thread.currentThread();

        while (!thread.isInterrupted()) {
            getPlayerStateInMainThread((playing, duration, position) -> {
                if (!playing) {
                    // Runs on the main thread but interrupts the captured progress thread, not the
                    // main thread.
                    thread.interrupt();
                    return;
                }

                // totalPlayTime is read when the posted callback runs on the main thread, so it
                // reflects all ticks counted up to then.
                onProgress(duration, position, totalPlayTime);
            });

            try {
                Thread.sleep(PROGRESS_UPDATE_TIME);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the interrupt flag; setting it again lets
                // the while condition see it and exit.
                thread.interrupt();
            }

            // Counts fixed intervals rather than measured time, e.g. 10 ticks add 8000 ms however
            // long each sleep really took.
            totalPlayTime += PROGRESS_UPDATE_TIME;
        }

        thread.interrupt();
    };

    public BasePlayer(Context context, ConfigPlayer configPlayer,
                      PlaybackStateListener playbackStateListener) {
        GeneralLog.d("BasePlayer", getClass().getSimpleName());

        mContext = context;
        this.configPlayer = configPlayer;
        this.playbackStateListener = playbackStateListener;

        userAgent = Util.getUserAgent(context, context.getString(R.string.user_agent));
    }

    /**
     * Releasing first keeps only one ExoPlayer alive per BasePlayer. Any failure while building,
     * whether DRM, a malformed URL or a subclass error, is logged and routed to onError; if
     * getExoPlayerInstance throws, exoPlayer stays null because release already cleared it.
     */
    private void getPlayer(MediaInfo mediaInfo, boolean playWhenReady) {
        release();
        currentMedia = mediaInfo;

        try {
            exoPlayer = getExoPlayerInstance(mediaInfo, playWhenReady);
            exoPlayer.addListener(listener);
            exoPlayer.setPlaybackSpeed(speed);
            // Starts loading the media source; playback begins on READY only when playWhenReady
            // was true.
            exoPlayer.prepare();
        } catch (Exception e) {
            GeneralLog.e(e);
            onError(e);
        }
    }

    /**
     * The callback runs later on the main looper, so its values describe the player at that
     * moment, not when the request was posted.
     */
    private void getPlayerStateInMainThread(PlayerStateCallback playerStateCallback) {
        mainHandler.post(() -> playerStateCallback.onPlayerState(isPlaying(), getDuration(), getCurrentPosition()));
    }

    /**
     * Only STATE_READY counts; while buffering, ended or idle the player is neither playing nor
     * paused.
     */
    private boolean isReady() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY;
    }

    private void onBuffering() {
        stopProgressThread();
    }

    private void onIdle() {
        stopProgressThread();
    }

    private void onPause() {
        stopProgressThread();
    }

    /**
     * Starting replaces any running progress thread, so repeated READY-and-playing events never
     * leave two threads counting play time.
     */
    private void onPlay() {
        startProgressThread();
    }

    /**
     * Notifies the playback state listener of a playback speed change.
     * It is called from the player listener's {@code onPlaybackParametersChanged()} method.
     *
     * @param speed - changed speed value.
     */
    private void onPlaybackSpeedChange(float speed) {
        if (playbackStateListener != null) {
            playbackStateListener.onPlaybackSpeedChange(speed);
        }
    }

    private void onStop() {
        stopProgressThread();
    }

    /**
     * Stores the accumulated play time on the current media; does nothing when no media is set.
     */
    private void setTotalPlayTime(long totalPlayTime) {
        if (currentMedia != null) {
            currentMedia.setTotalPlayTime(totalPlayTime);
        }
    }

    /**
     * Notifies the playback state listener of the current duration.
     */
    private void setTrackDuration() {
        if (playbackStateListener != null) {
            playbackStateListener.onDurationChange(getDuration());
        }
    }

    private void startProgressThread() {
        stopProgressThread();

        progressUpdateThread = new Thread(runnable);
        progressUpdateThread.start();
    }

    /**
     * Only interrupts and drops the reference without joining; the old thread exits on its own at
     * its next loop check or during its sleep.
     */
    private void stopProgressThread() {
        if (progressUpdateThread != null) {
            if (!progressUpdateThread.isInterrupted()) {
                progressUpdateThread.interrupt();
            }

            progressUpdateThread = null;
        }
    }

    public void duck(Boolean muted) {
        // true lowers volume to 0.4, false restores full volume 1.0; a null Boolean fails on
        // unboxing with NullPointerException.
        setVolume(muted ? 0.4f : 1f);
    }

    public int getBufferPercentage() {
        return exoPlayer == null ? 0 : exoPlayer.getBufferedPercentage();
    }

    public MediaInfo getCurrentInfo() {
        return currentMedia;
    }

    public long getCurrentPosition() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        // C.TIME_UNSET means the duration is not known yet, so callers get 0 in that case as well
        // as when no player exists.
        return exoPlayer == null || exoPlayer.getDuration() == C.TIME_UNSET ?
                0 : exoPlayer.getDuration();
    }

    /**
     * Builds the player from the subclass renderers factory for the streaming URL and the subclass
     * media source, then applies the cached volume and speed. WAKE_MODE_NETWORK keeps wake and
     * Wi-Fi locks while playing, and checked exceptions propagate to getPlayer.
     */
    public Player getExoPlayerInstance(MediaInfo mediaInfo, boolean playWhenReady)
            throws UnsupportedDrmException, MalformedURLException {
        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(mContext, trackSelectionFactory);

        SimpleExoPlayer.Builder simpleExoPlayerBuilder =
                new SimpleExoPlayer.Builder(mContext,
                        getRender(mediaInfo.getUrlStreaming()));
        simpleExoPlayerBuilder.setTrackSelector(trackSelector);

        SimpleExoPlayer simpleExoPlayer = simpleExoPlayerBuilder.build();
        simpleExoPlayer.setVolume(volume);
        simpleExoPlayer.setPlaybackSpeed(speed);
        simpleExoPlayer.setMediaSource(getMediaSource(mediaInfo));
        simpleExoPlayer.setPlayWhenReady(playWhenReady);
        simpleExoPlayer.setWakeMode(C.WAKE_MODE_NETWORK);
        return simpleExoPlayer;
    }

    public Player.Listener getListener() {
        return listener;
    }

    public float getPlaybackSpeed() {
        // instanceof also guards against null, so with no player the last set or observed speed is
        // returned.
        if (exoPlayer instanceof SimpleExoPlayer) {
            speed = exoPlayer.getPlaybackParameters().speed;
        }

        return speed;
    }

    public int getPlaybackState() {
        // Reports idle (0) once the player has been released, whatever code the state field still
        // holds.
        return exoPlayer != null ? state : 0;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public float getVolume() {
        if (exoPlayer instanceof SimpleExoPlayer) {
            volume = exoPlayer.getVolume();
        }

        return volume;
    }

    public boolean hasMedia() {
        // True for buffering, ready and ended; false when there is no player or it is idle.
        return exoPlayer != null && exoPlayer.getPlaybackState() != Player.STATE_IDLE;
    }

    public boolean isFromDownloaded() {
        return isFromDownloaded;
    }

    public boolean isPaused() {
        // Paused and playing both require READY, so during buffering both return false.
        return isReady() && !exoPlayer.getPlayWhenReady();
    }

    public boolean isPlaying() {
        return isReady() && exoPlayer.getPlayWhenReady();
    }

    public boolean isPreLoaded() {
        return isPreLoaded;
    }

    private boolean sendNewRelicMetric = true;

    public boolean isSendNewRelicMetric() {
        return sendNewRelicMetric;
    }

    public void onEnded() {
        stopProgressThread();
    }

    /**
     * For a TrackVO whose error is a download-permission error, the exception is wrapped in a
     * PhonogramTakedownException carrying the track's phonogram ID; any other error, including
     * null, reaches the listener unchanged. Nothing is reported when there is no listener.
     */
    public void onError(@Nullable Exception exception) {
        if (playbackStateListener != null) {
            Exception error = exception;

            if (currentMedia instanceof TrackVO && Utils.isDownloadPermissionError(exception)) {
                int phonogramId = ((TrackVO) currentMedia).getPhonogramId();
                error = new PhonogramTakedownException(exception, phonogramId);
            }

            playbackStateListener.onError(error);
        }
    }

    /**
     * Example: READY with playWhenReady true gives code 3, pushes the duration, calls onReady and
     * starts the progress thread; READY with false gives 2 and stops it. Duration is pushed on
     * every READY event, even when the code did not change.
     */
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        int state;

        switch (playbackState) {
            case Player.STATE_ENDED:
                state = 1;
                onEnded();
                break;
            case Player.STATE_READY:
                state = playWhenReady ? 3 : 2;
                setTrackDuration();
                onReady();
                if (playWhenReady) {
                    onPlay();
                } else {
                    onPause();
                }
                break;
            case Player.STATE_BUFFERING:
                state = 6;
                onBuffering();
                break;
            case Player.STATE_IDLE:
            default:
                state = 0;
                onIdle();
                break;
        }

        // Deduplicates notifications: two READY-and-playing events in a row produce a single
        // onPlaybackStateChange(3).
        if (this.state != state) {
            this.state = state;

            if (playbackStateListener != null) {
                playbackStateListener.onPlaybackStateChange(state);
            }
        }
    }

    /**
     * Called on every release, even when no player exists, unlike onRelease which fires only after
     * a player was actually released.
     */
    public void onPreRelease() {
        if (onReleasePlayerListener != null) {
            onReleasePlayerListener.onPreReleasePlayer(this);
        }
    }

    /**
     * Saves play time on the current media before notifying the listener, so listeners can read it
     * from getCurrentInfo.
     */
    public void onProgress(long duration, long currentPosition, long playTime) {
        setTotalPlayTime(playTime);

        if (playbackStateListener != null) {
            playbackStateListener.onProgress(this, duration, currentPosition, playTime);
        }
    }

    public void onRelease() {
        if (onReleasePlayerListener != null) {
            onReleasePlayerListener.onReleasePlayer(this);
        }
    }

    /**
     * Only flips playWhenReady; the resulting state callback is what stops the progress thread.
     * Does nothing without a player.
     */
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    /**
     * Resumes by setting playWhenReady; the progress thread restarts when the READY-and-playing
     * callback arrives.
     */
    public void play() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.getPlaybackState();
        }
    }

    /**
     * Builds the player without auto-play and keeps the accumulated totalPlayTime, unlike
     * play(MediaInfo).
     */
    public BasePlayer prepare(MediaInfo mediaInfo) {
        getPlayer(mediaInfo, false);

        currentMedia = mediaInfo;
        return this;
    }

    /**
     * Order matters: stop halts playback and the progress thread, the pre-release callback fires,
     * then the ExoPlayer is released and cleared before the post-release callback.
     */
    public void release() {
        stop();
        onPreRelease();

        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
            onRelease();
        }
    }

    /**
     * Position in milliseconds; ignored when there is no player.
     */
    public void seekTo(long milliseconds) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(milliseconds);
        }
    }

    public void setFromDownloaded(boolean fromDownloaded) {
        isFromDownloaded = fromDownloaded;
    }

    public void setOnReleasePlayerListener(OnReleasePlayerListener onReleasePlayerListener) {
        this.onReleasePlayerListener = onReleasePlayerListener;
    }

    public void setOnmMetadataChangeListener(OnStreamingMetadataChangeListener onmMetadataChangeListener) {
        this.onmMetadataChangeListener = onmMetadataChangeListener;
    }

    /**
     * Stored even without a player, so the next player built picks it up.
     */
    public void setPlaybackSpeed(float speed) {
        this.speed = speed;

        if (exoPlayer instanceof SimpleExoPlayer) {
            exoPlayer.setPlaybackSpeed(speed);
        }
    }

    public void setPreLoaded(boolean preLoaded) {
        isPreLoaded = preLoaded;
    }

    public void setSendNewRelicMetric(boolean sendNewRelicMetric) {
        this.sendNewRelicMetric = sendNewRelicMetric;
    }

    /**
     * Stored even without a player and applied to the next one built.
     */
    public void setVolume(float volume) {
        this.volume = volume;

        if (exoPlayer instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) exoPlayer).setVolume(volume);
        }
    }

    public void stop() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            // Stops the progress thread right away instead of waiting for the idle callback.
            onStop();
        }
    }

    /**
     * Builds a player that starts as soon as it is ready and restarts play-time counting from 0
     * for the new media.
     */
    public BasePlayer play(MediaInfo mediaInfo) {
        getPlayer(mediaInfo, true);

        totalPlayTime = 0;
        currentMedia = mediaInfo;
        return this;
    }

    /**
     * No-op hook for subclasses, called by the listener when the stream delivers metadata.
     */
    public void onMetadata(Metadata metadata) {
    }

    /**
     * No-op hook for subclasses, called on every READY event after the duration is pushed.
     */
    public void onReady() {
    }

    /**
     * BasePlayer itself calls only onPreReleasePlayer and onReleasePlayer, from release.
     */
    public interface OnReleasePlayerListener {
        boolean canPlay();

        int getErrorPlay(@Nullable MediaInfo mediaInfo);

        void onPreReleasePlayer(BasePlayer basePlayer);

        void onReleasePlayer(BasePlayer basePlayer);
    }

    public interface OnStreamingMetadataChangeListener {
        /**
         * Registered through setOnmMetadataChangeListener and kept in a public field.
         */
        void onStreamingMetadataChange(BasePlayer basePlayer, String metadata);
    }

    public interface PlayerStateCallback {
        /**
         * Delivers a snapshot taken on the main thread, with duration and position in
         * milliseconds.
         */
        void onPlayerState(boolean playing, long duration, long position);
    }
}
