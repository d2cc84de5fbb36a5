/*
 * Plays media from a queue on two alternating local players and, when a Cast session is up, on a
 * Cast player instead. A BaseControls queue decides the current, next and previous items, and
 * public commands such as play, next, previous, seek and playlist replacement act on it. Each
 * command goes to the Cast player when a session exists, and otherwise to whichever of player1 or
 * player2 the isPlayerActive flag marks as active, while the other one is prepared with the next
 * item so a track change can swap roles. Each player reports through its own
 * PlaybackStateListener; only the active one's state reaches changePlaybackState and the
 * listeners, and progress near a track's end drives a volume cross fade between the two. Cast
 * session start and end move position and play state between the local and Cast sides, and
 * subclasses supply persistence, metrics, error reporting and download or URL sources through the
 * abstract methods.
 */
package com.alrarix.playermanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.media.VolumeProviderCompat;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.CurrentPlayerStatus;
import com.alrarix.models.CustomCastDevice;
import com.alrarix.models.Episode;
import com.alrarix.models.PlayerCallback;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Priority;
import com.alrarix.models.TrackVO;
import com.alrarix.models.exceptions.CacheEndedException;
import com.alrarix.models.exceptions.CorruptedDrmKeysException;
import com.alrarix.models.exceptions.CustomMediaDrmStateException;
import com.alrarix.models.exceptions.InvalidDRMLevelException;
import com.alrarix.models.exceptions.PlayerDRMException;
import com.alrarix.models.exceptions.PlayerHLSException;
import com.alrarix.models.exceptions.PlayerInvalidResponseException;
import com.alrarix.models.exceptions.PlayerUnrecognizedFormatException;
import com.alrarix.models.parsers.ParserPlaylist;
import com.alrarix.newrelic.InteractionsManager;
import com.alrarix.playermanager.controls.BaseControls;
import com.alrarix.playermanager.controls.DjControls;
import com.alrarix.playermanager.controls.PlaylistControls;
import com.alrarix.playermanager.controls.PlaylistPredictiveControls;
import com.alrarix.playermanager.controls.PodcastControls;
import com.alrarix.playermanager.controls.RadioControls;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.interfaces.PlayerType;
import com.alrarix.playermanager.offline.LegacyDownloadManager;
import com.alrarix.playermanager.player.BasePlayer;
import com.alrarix.playermanager.player.ByteArrayPlayer;
import com.alrarix.playermanager.player.CustomCastPlayer;
import com.alrarix.playermanager.player.DASHPlayer;
import com.alrarix.playermanager.player.DjPlayer;
import com.alrarix.playermanager.player.MP3Player;
import com.alrarix.playermanager.player.PlaybackStateListener;
import com.alrarix.playermanager.player.StreamingPlayer;
import com.alrarix.playermanager.utils.AudioUtils;
import com.alrarix.playermanager.utils.CastUtil;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.SessionStartFailedListener;
import com.alrarix.playermanager.utils.StreamingUrlProvider;
import com.alrarix.playermanager.utils.TransferCallback;
import com.alrarix.playermanager.utils.Utils;
import com.alrarix.playermanager.utils.WidevineUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter;
import com.google.android.exoplayer2.ext.cast.MediaItemConverter;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages playback on Cast and on two local players (DASH, streaming and MP3 media), including
 * cross fade between the local players. A {@link ConfigPlayer} needs to be set before playing.
 * Callbacks are delivered through {@link PlayerManagerListener}.
 */
@Instrumented
public abstract class PlayerManager implements BasePlayer.OnReleasePlayerListener, BasePlayer.OnStreamingMetadataChangeListener {

    /**
     * Static, so it is shared by every instance; each constructor call overwrites it, and every
     * later Cast, player and audio call in any instance uses the context of the most recently
     * built manager.
     */
    public static Context mContext;
    /**
     * Interval of 15 seconds used for seeking back and forward
     */
    public static final int INTERVAL = 15 * 1000;
    /**
     * Custom Cast message channel; it is used both for sending shuffle and repeat messages and for
     * registering the incoming-message callback, so the receiver must listen on exactly this
     * string.
     */
    private static final String CAST_NAMESPACE = "urn:x-cast:com.alrarix.claromusica";
    /**
     * Threshold of 6000 ms: previous restarts the current track instead of stepping back once
     * playback has passed it, and with REPEAT_ONE at the end of the list a rewind happens only
     * beyond it.
     */
    private final long MAX_SEEK_PROGRESS = 6000L;

    /**
     * Passed to each DASHPlayer when it is built, so assigning it later does not reach players
     * that already exist.
     */
    public TransferCallback transferCallback;

    private int repeatStatus = REPEAT_OFF;
    private int timerStatus = TIMER_OFF;
    /**
     * Always 0; getPlayBackState returns it when the player it would read from is missing.
     */
    private final int state = 0;

    public String TAG = getClass().getSimpleName();
    /**
     * Null until setConfigPlayer succeeds. It is passed to every player constructor, and
     * getPlayerByType calls isHighQuality on it for a TrackVO without offline keys, so it must be
     * set before such a track is resolved.
     */
    private ConfigPlayer configPlayer;

    /**
     * Predictive, timer, repeat, shuffle and favourite codes share one int space, so
     * changePlayerStatus and onPlayerChange can carry any of them; the values must stay distinct.
     */
    public static final int RADIO_PREDICTIVE_ON = 6;
    public static final int RADIO_PREDICTIVE_OFF = 7;
    public static final int RADIO_PREDICTIVE_LOADING = 8;
    public static final int TIMER_ON = 9;
    public static final int TIMER_OFF = 10;
    public static final int TIMER_END_ON = 11;
    public static final int FAVORITE = 5;
    /**
     * Repeat codes 2, 3 and 4 are not sent to the Cast receiver as they are;
     * getPlayerStatusMessage maps them to 0, 1 and 2.
     */
    public static final int REPEAT_OFF = 2;
    public static final int REPEAT_ONE = 3;
    public static final int REPEAT_ALL = 4;
    public static final int SHUFFLE_OFF = 0;
    public static final int SHUFFLE_ON = 1;
    /**
     * True when player 1 is the active player, false when player 2 is
     */
    private boolean isPlayerActive = true;
    /**
     * The queue; null until setControls runs and again after release. Several methods
     * (movedItemFromPosition, removedFromPosition, _next, preloadNextMedia, previousTrack)
     * dereference it without a check, so they need a queue set first.
     */
    private BaseControls mControls;
    /**
     * Its Cast flag is switched on in onCastSessionAvailable and off in onCastSessionUnavailable
     * and forceCloseCast; the Cast volume provider reads and sets volume through it.
     */
    private final AudioUtils audioUtil;

    /**
     * A copy-on-write list: each loop iterates a snapshot, so a listener that adds or removes
     * listeners during a callback does not disturb the loop in progress.
     */
    @VisibleForTesting
    private CopyOnWriteArrayList<PlayerManagerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * If shuffle is on, we assign ON, if not, then OFF
     */
    private int shuffleStatus = SHUFFLE_OFF;
    /**
     * Only changed through setRadioPredictive, which accepts just the three RADIO_PREDICTIVE
     * codes.
     */
    private int radioPredectiveStatus = RADIO_PREDICTIVE_OFF;
    /**
     * Read on every progress tick of the active player, so toggling it takes effect on the next
     * tick.
     */
    private boolean isCrossFade = true;

    /**
     * Milliseconds before the end of the track at which the cross fade transition starts
     */
    private static final long TIME_LEFT_TO_START_CROSS_FADE = 7000;
    /**
     * Main player to use
     */
    private BasePlayer player1;
    /**
     * Secondary player to use if player 1 is busy
     */
    private BasePlayer player2;
    /**
     * Player for casting, if cast is available
     */
    private CustomCastPlayer customCastPlayer;
    /**
     * Only created when the constructor was asked to enable Cast and the Cast API is available;
     * while it is null, isCastSessionAvailable is false and every Cast branch is skipped. A new
     * CustomCastPlayer wraps it for each item sent.
     */
    private CastPlayer castPlayer;
    /**
     * {@link MediaRouter.Callback} to catch changes on the volume for casting playback
     */
    private final MediaRouter.Callback mediaRouterCallback = new MediaRouter.Callback() {
        // Registered only while a session is active: onCastSessionAvailable adds it, and
        // onCastSessionUnavailable and forceCloseCast remove it.
        @Override
        public void onRouteVolumeChanged(MediaRouter media, MediaRouter.RouteInfo route) {
            super.onRouteVolumeChanged(media, route);
            // Forwards the route change to the listeners as onCastVolumeChanged.
            onCastVolumeChanged();
        }
    };

    /**
     * Applied to each new StreamingPlayer built for an Episode and pushed to all existing players
     * by setPodcastSpeed.
     */
    public float podcastSpeed = 1.f;
    /**
     * Computed once in the constructor; getPlayerByType uses it to choose between DASHPlayer and
     * MP3Player for tracks without offline keys.
     */
    public boolean isDrmAvailable;

    /**
     * Stores the shared context, evaluates DRM availability once with the given expiration, and
     * wires Cast only when requested and supported.
     */
    public PlayerManager(Context context, long drmValidationExpiration, boolean enableCast) {
        mContext = context;
        isDrmAvailable = WidevineUtils.isDrmAvailable(context, drmValidationExpiration);
        audioUtil = new AudioUtils();
        // When either condition fails, castPlayer stays null and the manager works with the local
        // players only.
        if (enableCast && CastUtil.isCastApiAvailable(context)) {
            castPlayer = new CastPlayer(CastContext.getSharedInstance(mContext), getMediaItemConverter());
            // sessionAvailabilityListener is a field declared further down, but instance field
            // initializers run before the constructor body, so it is already set here.
            castPlayer.setSessionAvailabilityListener(sessionAvailabilityListener);
            // If registering the start-failure listener throws, the error is only logged;
            // castPlayer is already in place and session start and end still arrive.
            try {
                CastContext.getSharedInstance(mContext).getSessionManager().addSessionManagerListener(new SessionStartFailedListener<Session>() {
                    @Override
                    public void onSessionStartFailed(Session session, int i) {
                        // Forwards a failed session start to the listeners.
                        PlayerManager.this.onCastSessionStartFailed();
                    }
                });
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
            }
        }
    }

    /**
     * Add songs to the last position of the list
     *
     * @param poTracksLast The songs to add
     */
    public void _addLast(List<TrackVO> poTracksLast) {
        // Calls nothing when no queue exists. After appending, the current item and the new list
        // are re-broadcast; unlike _addNext, the idle player is not prepared again here.
        if (mControls != null) {
            mControls.addLast(poTracksLast);
            changeMediaInfo(mControls.getCurrent());
            onListChange(mControls.getListMediaInfo(), mControls.getControlType());
        }
    }

    /**
     * Add songs to be next in the list of songs to be played
     *
     * @param poTracksNext The songs to add
     */
    public void _addNext(List<TrackVO> poTracksNext) {
        // The inserted tracks become the next item, so the idle player (player2 while player1 is
        // active, player1 otherwise) is prepared again with the new next item. This is skipped
        // during a Cast session, where the Cast player handles one item at a time.
        if (mControls != null) {
            mControls.addNext(poTracksNext);
            changeMediaInfo(mControls.getCurrent());
            if (!isCastSessionAvailable()) {
                if (isPlayerActive) {
                    preparePlayer2(mControls.getNext());
                } else {
                    preparePlayer1(mControls.getNext());
                }
            }
            onListChange(mControls.getListMediaInfo(), mControls.getControlType());
        }
    }

    /**
     * Update the list of track with predictive tracks
     *
     * @param tracks      The new track list
     * @param newPlaylist Define if a new playlist has to be created
     */
    public void _playRadioPredictive(ArrayList<TrackVO> tracks, boolean newPlaylist) {
        // Without a current playlist an empty one has to be created.
        if (getPlaylist() == null) {
            // Without a current playlist there is nothing to append to, so the call is forced down
            // the new-playlist path.
            newPlaylist = true;
        }

        PlaylistVO playlist;
        if (newPlaylist) {
            // A new, empty PlaylistVO is built by parsing an empty list of maps; the predictive
            // tracks fill the controls rather than this playlist.
            playlist = new ParserPlaylist().parse(new ArrayList<HashMap<String, String>>());
        } else {
            playlist = getPlaylist();
        }

        // setControls also saves recently played and fires onListChange with the new list.
        setControls(new PlaylistPredictiveControls(tracks, getPriorityConfig(), playlist, newPlaylist));

        // For a new playlist the list is initialized and we need to start the song
        if (newPlaylist) {
            BaseControls controls = getControls();
            MediaInfo mediaInfo = controls.getCurrent();

            // New playlist: the first item starts on Cast, or on player1 with the next item
            // prepared on player2, or on player1 alone when the list has a single item.
            if (isCastSessionAvailable()) {
                playCastPlayer(mediaInfo);
            } else if (controls.hasNext()) {
                playAndPrepare(mediaInfo, controls.getNext());
            } else {
                playPlayer1(mediaInfo);
            }
            changeMediaInfo(mediaInfo);
        } else {
            // Existing playlist: current playback continues and only the idle local player is
            // prepared again with the refreshed next item; under Cast nothing is played and no
            // media change is sent.
            if (!isCastSessionAvailable()) {
                if (isPlayerActive) {
                    preparePlayer2(mControls.getNext());
                } else {
                    preparePlayer1(mControls.getNext());
                }
                changeMediaInfo(getCurrentMediaInfo());
            }
        }
    }

    /**
     * Add interface {@link PlayerManagerListener} to catch callbacks
     *
     * @param listener {@link PlayerManagerListener} to add
     */
    public void addListener(@NonNull PlayerManagerListener listener) {
        // A listener that joins late is first given the current list, media and playback state,
        // but only when a queue with a current item exists. The list accepts duplicates, so a
        // listener added twice receives every callback twice.
        if (listener != null) {
            if (mControls != null && mControls.getCurrent() != null) {
                listener.onListChange(mControls.getListMediaInfo(), mControls.getControlType());
                listener.onMediaChange(mControls.getCurrent(), mControls.getControlType());
                listener.onPlaybackStateChange(getPlayBackState());
            }
            listeners.add(listener);
        } else {
            GeneralLog.e(TAG, "null PlayerManagerListener");
        }
    }

    /**
     * Positions at or below 15000 ms go to 0 instead of a negative value: at 12000 ms the seek
     * goes to 0, at 40000 ms it goes to 25000. The Cast branch reads and seeks castPlayer directly
     * rather than customCastPlayer.
     */
    private void _backInterval() {
        if (isCastSessionAvailable()) {
            long nextPosition = getSeekBackInterval();
            if (castPlayer.getCurrentPosition() <= INTERVAL) {
                castPlayer.seekTo(0L);
                onIntervalChange(0L);
            } else {
                castPlayer.seekTo(nextPosition);
                onIntervalChange(nextPosition);
            }
        } else if (getActivePlayer() != null) {
            long nextPosition = getSeekBackInterval();
            if (getActivePlayer().getCurrentPosition() <= INTERVAL) {
                getActivePlayer().seekTo(0L);
                onIntervalChange(0L);
            } else {
                getActivePlayer().seekTo(nextPosition);
                onIntervalChange(nextPosition);
            }
        }
    }

    /**
     * The result can be negative: at 10000 ms it is -5000. Cast takes precedence; locally only
     * the active player is read. Returns 0 when neither player exists.
     */
    public long getSeekBackInterval() {
        long currentPosition;
        if (isCastSessionAvailable()) {
            currentPosition = castPlayer.getCurrentPosition();
        } else if (getActivePlayer() != null) {
            currentPosition = getActivePlayer().getCurrentPosition();
        } else {
            return 0;
        }
        return currentPosition - INTERVAL;
    }

    /**
     * Mirror of getSeekBackInterval without any clamp: at 40000 ms it returns 55000 even if the
     * track is shorter; _nextInterval handles the overflow by skipping the track.
     */
    public long getSeekNextInterval() {
        long currentPosition;
        if (isCastSessionAvailable()) {
            currentPosition = castPlayer.getCurrentPosition();
        } else if (getActivePlayer() != null) {
            currentPosition = getActivePlayer().getCurrentPosition();
        } else {
            return 0;
        }
        return currentPosition + INTERVAL;
    }

    /**
     * Seek back fifteen seconds
     */
    public void backInterval() {
        _backInterval();
    }

    /**
     * Helper for MediaItem change
     *
     * @param poTrack MediaItem to pass for change
     */
    public void changeMediaInfo(MediaInfo poTrack) {
        // A null media item sends nothing; with no queue, listeners get control type -1.
        if (listeners != null && poTrack != null) {
            for (PlayerManagerListener listener : listeners) {
                if (listener != null)
                    listener.onMediaChange(poTrack, mControls != null ? mControls.getControlType() : -1);
            }
        }
    }

    /**
     * Track if the playback has finished and it has repeat all, one or timer have been selected
     *
     * @param state int with the new state from {@link BasePlayer}
     */
    public void changePlaybackState(int state, @Nullable BasePlayer player) {
        // Only the player that the listeners consider active reaches this method. State 1 is the
        // one the player listeners log as ENDED; its branches are checked in order: REPEAT_ONE
        // restarts, an end-of-track timer pauses, the end of the list without REPEAT_ALL rewinds
        // and pauses, and anything else advances.
        if (state == 1) {

            if (getRepeatStatus() == REPEAT_ONE) {
                _seekTo(0);
                play();
            } else if (timerStatus == TIMER_END_ON && mControls.hasNext()) {
                _next();
                pause();
            } else if (timerStatus == TIMER_END_ON && !mControls.hasNext()) {
                _seekTo(0);
                pause();
                timer(TIMER_OFF);
            } else if (!mControls.hasNext() && getRepeatStatus() != REPEAT_ALL) {
                if (isCastSessionAvailable()) {
                    for (PlayerManagerListener listener : listeners) {
                        if (listener != null)
                            listener.onPlaybackStateChange(state);
                    }
                }
                _seekTo(0);
                pause();
                _onTrackFinished(getCurrentMediaInfo());
            } else {
                // Covers any item that has a next one and REPEAT_ALL at the end of the list, which
                // _next wraps to the first item.
                _next();
            }
        } else if (state == 3 && !canPlay()) {
            pause();
            setErrorListener(getErrorPlay(getCurrentMediaInfo()));
        } else if (listeners != null && state != 0 && mControls != null) {
            for (PlayerManagerListener listener : listeners) {
                if (listener != null)
                    listener.onPlaybackStateChange(state);
            }

        }
    }

    /**
     * Called by each player listener with every state change, and with 1 when that player reports
     * an error.
     */
    public abstract void sendMetricsNewRelic(int state, BasePlayer player);

    /**
     * Notifies the listeners and the cast receiver about a change of player status
     *
     * @param timerStatus The new player status
     */
    public void changePlayerStatus(int timerStatus) {
        // The same code goes to every listener with the current item, then to the Cast receiver;
        // only shuffle and repeat codes produce a Cast message, and other codes end in an
        // exception that sendPlayerStatusCastMessage discards.
        if (listeners != null && !listeners.isEmpty()) {
            for (PlayerManagerListener listener : listeners) {
                if (listener != null)
                    listener.onPlayerChange(timerStatus, getCurrentMediaInfo());
            }
        }
        sendPlayerStatusCastMessage(timerStatus);
    }

    /**
     * Flag for ducking the audio
     *
     * @param shouldDuck Flag for ducking
     */
    public void duck(Boolean shouldDuck) {
        // Only the local players are ducked; the Cast player is not touched.
        if (player1 != null) {
            player1.duck(shouldDuck);
        }
        if (player2 != null) {
            player2.duck(shouldDuck);
        }
    }

    /**
     * Tears down Cast from the sender side: audio flag off, volume callback removed, session
     * ended, Cast player released, listeners told. Unlike onCastSessionUnavailable, it does not
     * rebuild castPlayer or the local players itself.
     */
    public void forceCloseCast() {
        audioUtil.setCastSessionAvailable(false);
        MediaRouter.getInstance(mContext).removeCallback(mediaRouterCallback);

        endSession();

        if (customCastPlayer != null) {
            customCastPlayer.release();
            customCastPlayer = null;
        }

        if (this.listeners != null) {
            for (PlayerManagerListener listener : this.listeners) {
                listener.onCastSessionUnavailable();
            }
        }
    }

    /**
     * Passing false to endCurrentSession ends the session without asking the receiver to stop
     * casting.
     */
    private void endSession() {
        SessionManager mSessionManager = CastContext.getSharedInstance(mContext).getSessionManager();
        if (mSessionManager != null) {
            mSessionManager.endCurrentSession(false);
        }
    }

    /**
     * Get the active player
     *
     * @return {@link BasePlayer} instance
     */
    @Nullable
    public BasePlayer getActivePlayer() {
        // During a Cast session this returns customCastPlayer even when that is still null;
        // callers such as nextInterval check for null.
        if (isCastSessionAvailable()) {
            return customCastPlayer;
        }
        return isPlayerActive ? player1 : player2;
    }

    @NonNull
    public AudioUtils getAudioUtil() {
        return audioUtil;
    }

    /**
     * The provider returned here is handed to each MP3Player built for a TrackVO; MP3 media that
     * are not tracks use the MP3Player constructor without it.
     */
    public abstract StreamingUrlProvider getAkamaiMp3UrlProvider();

    /**
     * Current and maximum volume are read once when the provider is built. Relative adjustments of
     * 1 and -1 step the volume up or down through audioUtil; any other direction value is ignored,
     * and absolute requests are passed straight to setVolume.
     */
    public VolumeProviderCompat getCastVolumeProviderCompat() {
        int maxVolume = audioUtil.getMaxVolume(mContext);
        int currentVolume = audioUtil.getVolume(mContext);
        VolumeProviderCompat compat = new VolumeProviderCompat(VolumeProviderCompat.VOLUME_CONTROL_ABSOLUTE, maxVolume, currentVolume) {
            @Override
            public void onAdjustVolume(int i) {
                super.onAdjustVolume(i);
                if (i == 1 /*=> Increase */) {
                    audioUtil.increaseVolume(mContext);
                }
                if (i == -1 /* => Decrease */) {
                    audioUtil.decreaseVolume(mContext);
                }
            }

            @Override
            public void onSetVolumeTo(int progress) {
                super.onSetVolumeTo(progress);
                audioUtil.setVolume(mContext, progress);
            }
        };
        return compat;
    }

    /**
     * Configuration used by the players
     *
     * @return the {@link ConfigPlayer} used
     */
    public ConfigPlayer getConfigPlayer() {
        return configPlayer;
    }

    @Nullable
    public BaseControls getControls() {
        return mControls;
    }

    /**
     * getPlayerByType uses it to check whether a legacy file exists, to delete it and to build
     * ByteArrayPlayer.
     */
    public abstract LegacyDownloadManager getLegacyDownloadManager();

    /**
     * Get the {@link CustomCastPlayer.CastInfoProvider} implemented by the user
     *
     * @return {@link CustomCastPlayer.CastInfoProvider} for {@link CustomCastPlayer} instance
     */
    public abstract CustomCastPlayer.CastInfoProvider getCastInfoProvider();

    /**
     * Any failure, including the case with no current session, is logged and yields null; the
     * arguments 2 and true are passed to CustomCastDevice unchanged.
     */
    @Nullable
    public CustomCastDevice getCurrentConnectedCastDevice() {
        try {
            CastDevice castDevice = getCurrentCastSession().getCastDevice();
            return new CustomCastDevice(
                    castDevice.getDeviceId(),
                    2,
                    castDevice.getFriendlyName(),
                    true
            );
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            return null;
        }
    }

    /**
     * @return the current Cast session if any
     */
    @Nullable
    private CastSession getCurrentCastSession() throws Exception {
        // Throws when CastContext cannot be obtained and may return null when no session exists;
        // both callers catch the resulting exceptions.
        return CastContext.getSharedInstance(mContext).getSessionManager()
                .getCurrentCastSession();
    }

    /**
     * Only the upper bound is checked, so the position must also be non-negative; a negative value
     * reaches List.get and throws.
     */
    public MediaInfo getCurrentMediaByPosition(int position) {
        return mControls != null && position < mControls.getListMediaInfo().size() ? (MediaInfo) mControls.getListMediaInfo().get(position) : null;
    }

    @Nullable
    public MediaInfo getCurrentMediaInfo() {
        if (mControls != null) {
            return mControls.getCurrent();
        } else {
            return null;
        }
    }

    /**
     * The status for repeat and shuffle needs to be saved, so this provides the way to recover it
     * if later is needed for starting playback.
     *
     * @return {@link CurrentPlayerStatus} with information from repeat and shuffle
     */
    public CurrentPlayerStatus getCurrentPlayerStatus() {
        // A fresh object holding repeat and shuffle only; setCurrentPlayerStatus applies the same
        // pair back.
        CurrentPlayerStatus currentPlayerStatus = new CurrentPlayerStatus();
        currentPlayerStatus.setRepeatStatus(getRepeatStatus());
        currentPlayerStatus.setShuffleStatus(getShuffleStatus());
        return currentPlayerStatus;
    }

    /**
     * Under Cast the state comes from customCastPlayer, otherwise from the active local player;
     * when that player is missing the result is 0.
     */
    public int getPlayBackState() {
        int playbackState = state;
        if (isCastSessionAvailable()) {
            if (customCastPlayer != null) {
                playbackState = customCastPlayer.getPlaybackState();
            }
        } else if (isPlayerActive) {
            if (player1 != null) {
                playbackState = player1.getPlaybackState();
            }
        } else if (player2 != null) {
            playbackState = player2.getPlaybackState();
        }
        return playbackState;
    }

    /**
     * Provide the current playback speed
     * @return the current playback speed, multiplier for speed
     */
    public float getPlaybackSpeed() {
        // Reads only the active local player, so a speed set through setCastSpeed is not reflected
        // here; 1.0 when the player is missing.
        float speed = 1.f;
        if (isPlayerActive) {
            if (player1 != null) {
                speed = player1.getPlaybackSpeed();
            }
        } else {
            if (player2 != null) {
                speed = player2.getPlaybackSpeed();
            }
        }
        return speed;
    }

    /**
     * toMediaQueueItem returns the MediaQueueItem stored as the MediaItem's tag, so every
     * MediaItem given to castPlayer must carry one; the reverse direction uses the library's
     * default converter.
     */
    private MediaItemConverter getMediaItemConverter() {
        return new MediaItemConverter() {
            @Override
            @NonNull
            public MediaItem toMediaItem(@NonNull MediaQueueItem mediaQueueItem) {
                return new DefaultMediaItemConverter().toMediaItem(mediaQueueItem);
            }

            @Override
            @NonNull
            public MediaQueueItem toMediaQueueItem(@NonNull MediaItem mediaItem) {
                return (MediaQueueItem) mediaItem.playbackProperties.tag;
            }
        };
    }

    @SuppressLint("SwitchIntDef")
    private JSONObject getPlayerStatusMessage(@PlayerStatus int timerStatus) throws JSONException {
        JSONObject cmd = new JSONObject();
        switch (timerStatus) {
            case SHUFFLE_ON:
                cmd.put("type", "ShuffleChange");
                cmd.put("shuffle", true);
                break;
            case SHUFFLE_OFF:
                cmd.put("type", "ShuffleChange");
                cmd.put("shuffle", false);
                break;
            case REPEAT_OFF:
                cmd.put("type", "RepeatChange");
                cmd.put("repeat", 0);
                break;
            case REPEAT_ONE:
                cmd.put("type", "RepeatChange");
                cmd.put("repeat", 1);
                break;
            case REPEAT_ALL:
                cmd.put("type", "RepeatChange");
                cmd.put("repeat", 2);
                break;
            default:
                throw new JSONException("No status to send");
        }
        return cmd;
    }

    /**
     * Provides the current playlist if available
     *
     * @return the current {@link PlaylistVO}
     */
    public PlaylistVO getPlaylist() {
        // Null when no queue exists; _playRadioPredictive relies on that to start a new playlist.
        return mControls != null ? mControls.getPlaylist() : null;
    }

    /**
     * Gets the actual position in the playlist
     *
     * @return the current position in int
     */
    public int getPosition() {
        // 0 without a queue, which playByPosition compares against.
        if (mControls != null) {
            return mControls.getPosition();
        } else {
            return 0;
        }
    }

    /**
     * Gets the current predictive radio mode
     *
     * @return the current mode in int
     */
    public int getRadioPredictiveStatus() {
        return radioPredectiveStatus;
    }

    /**
     * Provides the flag for repeat status
     *
     * @return The actual repeat status
     */
    @PlayerStatus
    public int getRepeatStatus() {
        return repeatStatus;
    }

    /**
     * Sets the repeat status if it is one of the repeat values
     *
     * @param newRepeatStatus The status for repeat
     */
    private void _repeat(@PlayerStatus int newRepeatStatus) {
        // Codes other than the three repeat values are ignored silently, so a stored invalid value
        // keeps the previous repeat mode. A valid value is broadcast even when it equals the
        // current one.
        if (newRepeatStatus == REPEAT_OFF || newRepeatStatus == REPEAT_ONE || newRepeatStatus == REPEAT_ALL) {
            repeatStatus = newRepeatStatus;
            changePlayerStatus(newRepeatStatus);
        }
    }

    /**
     * Provide a helper for public method
     *
     * @param playerStatus The status for repeat
     */
    public void repeat(@PlayerStatus int playerStatus) {
        _repeat(playerStatus);
    }

    /**
     * Get the current shuffle status, 0 for off, 1 for on
     *
     * @return The flag for shuffle, 1 for ON, 0 for OFF
     */
    public int getShuffleStatus() {
        return shuffleStatus;
    }

    /**
     * Get the current streaming type depending of the source of the file
     *
     * @return the {@link StreamingType}
     */
    public int getStreamingType(MediaInfo poTrack) {
        // Downloaded media is always offline; otherwise the active local player's class decides:
        // MP3Player means online, and any other player, or none, means cache. The local flag is
        // read even during a Cast session.
        if (poTrack.isDownloaded()) {
            return StreamingType.TYPE_OFFLINE;
        } else {
            BasePlayer player = isPlayerActive ? this.player1 : this.player2;
            return (player instanceof MP3Player) ? StreamingType.TYPE_ONLINE : StreamingType.TYPE_CACHE;
        }
    }

    /**
     * Provides the current timer flag
     *
     * @return The current timer status
     */
    public int getTimerStatus() {
        return timerStatus;
    }

    /**
     * Track if the manager has a listener assigned
     *
     * @param listener The callback to search
     * @return Flag if the listener is assigned or not
     */
    public boolean hasListener(@NonNull PlayerManagerListener listener) {
        // contains uses equals, so an equal listener counts as present.
        return listener != null && listeners.contains(listener);
    }

    /**
     * Checks if the cast state is {@link CastState#CONNECTING}
     *
     * @return the status of the current session of Cast
     */
    public boolean isCastConnecting() {
        // Any failure getting CastContext is logged and treated as not connecting.
        try {
            return CastContext.getSharedInstance(mContext).getCastState() == CastState.CONNECTING;
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            return false;
        }
    }

    /**
     * Track if is connected to a CastDevice
     *
     * @return Return if is connected or not
     */
    public boolean isCastSessionAvailable() {
        // This check selects between Cast and local playback throughout the class; it is false
        // whenever Cast was never enabled.
        return castPlayer != null && castPlayer.isCastSessionAvailable();
    }

    /**
     * Only the direct cause is inspected; a deeper UnrecognizedInputFormatException is not found.
     */
    public boolean isCauseUnrecognizedInputFormatException(@NonNull Throwable e) {
        return e.getCause() instanceof UnrecognizedInputFormatException;
    }

    public boolean isDrmAvailable() {
        return isDrmAvailable;
    }

    /**
     * Read by getPlayerByType; when true, a track without offline keys takes DASHPlayer if DRM is
     * available, regardless of the quality setting.
     */
    public abstract boolean isOffline();

    /**
     * Track if any player is paused
     *
     * @return Player state realTime
     */
    public boolean isPaused() {
        // True when any one of the three players reports paused.
        return ((player1 != null && player1.isPaused()) ||
                (player2 != null && player2.isPaused()) ||
                (customCastPlayer != null && customCastPlayer.isPaused()));
    }

    /**
     * Track if any player is playing
     *
     * @return Player state realTime
     */
    public boolean isPlaying() {
        // True when any one of the three players is playing, which includes the overlap of two
        // local players during a cross fade.
        return ((player1 != null && player1.isPlaying()) ||
                (player2 != null && player2.isPlaying()) ||
                (customCastPlayer != null && customCastPlayer.isPlaying()));
    }

    public boolean isShuffle() {
        return shuffleStatus == SHUFFLE_ON;
    }

    /**
     * Moves an item of the list and prepares the next media again
     *
     * @param from The original index in the track list
     * @param to   The index to move at
     */
    public void movedItemFromPosition(int from, int to) {
        // After a reorder the next item may differ, so the idle player is prepared again; if there
        // is no next item the old preloaded player is left as it is. This runs even during a Cast
        // session, and the final setControls saves recents and re-broadcasts the list.
        mControls.moved(from, to);
        if (isPlayerActive) {
            if (mControls.hasNext()) {
                preparePlayer2(mControls.getNext());
            }
        } else {
            if (mControls.hasNext()) {
                preparePlayer1(mControls.getNext());
            }
        }
        setControls(mControls);
    }

    /**
     * Advances the queue. Podcasts replay on player1 or Cast with no preloading, music swaps to
     * the preloaded player and preloads the following item, and at the end of the list REPEAT_ALL
     * wraps while REPEAT_ONE only rewinds.
     */
    private void _next() {
        if (mControls.hasNext()) {
            MediaInfo current = mControls.getCurrent();
            mControls.setNext();
            //Validate if is a podcast
            if (mControls.getControlType() == BaseControls.ControlsType.PODCAST) {
                if (player2 != null) {
                    player2.stop();
                }
                if (player1 != null) {
                    player1.stop();
                }

                if (isCastSessionAvailable()) {
                    playCastPlayer(getControls().getCurrent());
                } else {
                    playPlayer1(getControls().getCurrent());
                }

                // player1 is passed even under Cast, where it has just been released by
                // playCastPlayer.
                validateHasPreviousPosition((Episode) getControls().getCurrent(), player1);
                changeMediaInfo(mControls.getCurrent());
                if (timerStatus == TIMER_END_ON) {
                    timer(TIMER_OFF);
                }
            } else {
                // Any move to another track switches REPEAT_ONE off, so the new track does not
                // loop.
                if (getRepeatStatus() == REPEAT_ONE) {
                    _repeat(REPEAT_OFF);
                }

                if (isCastSessionAvailable()) {
                    playCastPlayer(mControls.getCurrent());
                    changeMediaInfo(mControls.getCurrent());
                } else if (isPlayerActive) {
                    if (player2 != null) {
                        if (player2.hasMedia()) {
                            player2.play();
                        } else {
                            if (!player2.isPlaying() && mControls.getCurrent() != null) {
                                playPlayer2(mControls.getCurrent());
                            }
                        }

                        player2.setVolume(1);
                    }

                    // Switching the flag before stopping player1 means its own stop and release
                    // events no longer pass the active-player check in playerListener1;
                    // setPlayerActive also re-reports player2's state.
                    setPlayerActive(false);

                    if (player1 != null) {
                        player1.stop();
                        player1.release();
                    }

                    if (mControls.hasNext()) {
                        preparePlayer1(mControls.getNext());
                    }

                    changeMediaInfo(mControls.getCurrent());

                } else {
                    // Mirror of the branch above with the roles of the two players exchanged.
                    if (player1 != null) {
                        if (player1.hasMedia()) {
                            player1.play();
                        } else {
                            if (!player1.isPlaying() && mControls.getCurrent() != null) {
                                playPlayer1(mControls.getCurrent());
                            }
                        }
                        player1.setVolume(1);
                    }

                    setPlayerActive(true);

                    if (player2 != null) {
                        player2.stop();
                        player2.release();
                    }

                    if (mControls.hasNext()) {
                        preparePlayer2(mControls.getNext());
                    }

                    changeMediaInfo(mControls.getCurrent());
                }
                // The track that was left is reported finished only after the new one starts, then
                // the subclass decides on autoplay.
                _onTrackFinished(current);
                validateAutoPlay();
            }
        } else {
            // End of list with REPEAT_ALL: the queue goes back to its first item, the player
            // holding the old track is paused and rewound, and the first item plays on the other
            // side while the next one is prepared.
            if (getRepeatStatus() == REPEAT_ALL) {
                MediaInfo current = mControls.getCurrent();
                mControls.setFirst();
                if (isCastSessionAvailable()) {
                    playCastPlayer(mControls.getCurrent());
                    changeMediaInfo(mControls.getCurrent());
                } else if (isPlayerActive) {
                    if (player2 != null) {
                        player2.pause();
                        player2.seekTo(0);
                    }
                    changeMediaInfo(mControls.getCurrent());
                    playPlayer1(mControls.getCurrent());

                    if (mControls.hasNext()) {
                        preparePlayer2(mControls.getNext());
                    }
                } else {
                    if (player1 != null) {
                        player1.pause();
                        player1.seekTo(0);
                    }
                    changeMediaInfo(mControls.getCurrent());
                    playPlayer2(mControls.getCurrent());

                    if (mControls.hasNext()) {
                        preparePlayer1(mControls.getNext());
                    }
                }
                _onTrackFinished(current);
            } else if (getRepeatStatus() == REPEAT_ONE) {
                if (isCastSessionAvailable()) {
                    if (customCastPlayer != null && (castPlayer.getCurrentPosition() >= MAX_SEEK_PROGRESS)) {
                        customCastPlayer.seekTo(0);
                    }
                } else if (isPlayerActive && player1.getCurrentPosition() >= MAX_SEEK_PROGRESS) {
                    player1.seekTo(0);
                } else if (!isPlayerActive && player2.getCurrentPosition() >= MAX_SEEK_PROGRESS) {
                    player2.seekTo(0);
                }
            }
        }

        // Predictive queues are topped up after every move; getControls() must not be null here.
        if(getControls().getControlType() == BaseControls.ControlsType.PLAYLIST_PREDICTIVE){
            validateMorePredictive();
        }
    }

    /**
     * When the 15-second jump reaches or passes the end, the track is skipped instead: duration
     * 180000 and position 170000 give a target of 185000, a remainder of -5000, and nextTrack
     * runs.
     */
    private void _nextInterval() {
        if (isCastSessionAvailable()) {
            long nextPosition = getSeekNextInterval();
            if ((castPlayer.getDuration() - nextPosition) <= 0) {
                nextTrack();
            } else {
                castPlayer.seekTo(nextPosition);
                onIntervalChange(nextPosition);
            }
        } else if (getActivePlayer() != null) {
            long nextPosition = getSeekNextInterval();
            if ((getActivePlayer().getDuration() - nextPosition) <= 0) {
                nextTrack();
            } else {
                getActivePlayer().seekTo(nextPosition);
                onIntervalChange(nextPosition);
            }
        }
    }

    /**
     * Seek forward fifteen seconds
     */
    public void nextInterval() {
        // Forward seeks are refused while buffering, state 6 for local players and STATE_BUFFERING
        // for castPlayer, so repeated taps do not pile up on an unloaded stream.
        boolean isCastPlayerReady = castPlayer != null && castPlayer.getPlaybackState() != Player.STATE_BUFFERING;
        boolean isPlayer1Ready = getActivePlayer() != null && getActivePlayer().getPlaybackState() != 6;
        if (isCastSessionAvailable()) {
            //For Cast Player
            if (isCastPlayerReady) {
                _nextInterval();
            }
        } else if (isPlayer1Ready) {
            //For the active local player
            _nextInterval();
        }
    }

    /**
     * Null-safe wrapper, so callers can pass the previous current item even when none existed.
     */
    private void _onTrackFinished(MediaInfo trackToFinish) {
        if (trackToFinish != null) {
            onMediaFinished(trackToFinish);
        }
    }

    /**
     * Receives each item the queue moves away from, after the next one has started.
     */
    public abstract void onMediaFinished(@NonNull MediaInfo trackFinished);

    /**
     * Change to the next MediaInfo in list, depending of the status of the repeat
     */
    public void next() {
        // Same path as an automatic advance at the end of a track.
        _next();
    }

    /**
     * Hands playback over to Cast. The position and playing flag are read from the active local
     * player before playCastPlayer or prepareCastPlayer releases it, so this order must hold. The
     * handover is skipped when there is no current item or a Cast player already exists, so a
     * repeated callback does not restart the item.
     */
    public void onCastSessionAvailable() {
        GeneralLog.d(TAG, "Cast session started");
        if (getCurrentMediaInfo() != null && customCastPlayer == null) {
            boolean isPlaying = false;
            long startPosition = 0;
            BasePlayer activePlayer = isPlayerActive ? player1 : player2;
            if (activePlayer != null) {
                startPosition = activePlayer.getCurrentPosition();
                isPlaying = activePlayer.isPlaying();
            }

            if (isPlaying) {
                playCastPlayer(getCurrentMediaInfo(), startPosition);
            } else {
                prepareCastPlayer(getCurrentMediaInfo(), startPosition);
            }

            // Incoming messages on the custom channel are only logged by onCastMessageReceived.
            try {
                getCurrentCastSession().setMessageReceivedCallbacks(
                        CAST_NAMESPACE,
                        (castDevice, namespace, message) -> onCastMessageReceived(castDevice, namespace, message));
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
            }
        }

        // The route callback is registered even when the handover above was skipped, so volume
        // changes are reported for every session.
        MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(
                        getCastInfoProvider().getAppId(mContext))).build();
        MediaRouter.getInstance(mContext).addCallback(mediaRouteSelector, mediaRouterCallback);
        audioUtil.setCastSessionAvailable(true);

        if (this.listeners != null) {
            for (PlayerManagerListener listener : this.listeners) {
                listener.onCastSessionAvailable();
            }
        }
    }

    /**
     * Only forwards to listeners; no player state changes.
     */
    public void onCastSessionStartFailed() {
        if (this.listeners != null) {
            for (PlayerManagerListener listener : this.listeners) {
                listener.onCastSessionStartFailed();
            }
        }
    }

    private void onCastMessageReceived(CastDevice castDevice, String namespace, String message) {
        GeneralLog.d(TAG, String.format("onCastMessageReceived: %s, %s, %s", castDevice.getFriendlyName(), namespace, message));
    }

    /**
     * Hands playback back to the local players. The Cast player's last known position and
     * play-when-ready flag are captured before it is released.
     */
    public void onCastSessionUnavailable() {
        GeneralLog.d(TAG, "Cast session ended");
        audioUtil.setCastSessionAvailable(false);

        boolean wasPlaying = false;
        long lastPosition = 0;
        if (customCastPlayer != null) {
            lastPosition = customCastPlayer.getLastKnownPosition();
            wasPlaying = customCastPlayer.isPlayWhenReady();
            customCastPlayer.release();
            customCastPlayer = null;
        }

        // A fresh CastPlayer with the same availability listener replaces the old one so a later
        // session can be picked up.
        if (castPlayer != null) {
            castPlayer.release();
        }
        castPlayer = new CastPlayer(CastContext.getSharedInstance(mContext), getMediaItemConverter());
        castPlayer.setSessionAvailabilityListener(sessionAvailabilityListener);

        // Local players are rebuilt only when player1 is null, which is the case after the Cast
        // path released them, and only when there is a current item. Playing resumes playing,
        // otherwise the items are only prepared.
        if (player1 == null && mControls != null && mControls.getCurrent() != null) {
            MediaInfo trackVO = mControls.getCurrent();
            MediaInfo trackVO2 = mControls.getNext();
            if (trackVO2 == null) {
                if (wasPlaying) {
                    playPlayer1(trackVO);
                } else {
                    preparePlayer1(trackVO);
                }
            } else {
                if (wasPlaying) {
                    playAndPrepare(trackVO, trackVO2);
                } else {
                    preparePlayer1(trackVO);
                    preparePlayer2(trackVO2);
                }
            }
            // player1 holds the current item in every branch above, so the last Cast position is
            // restored there; for example, a session paused at 42000 ms leaves player1 prepared at
            // 42000 ms.
            player1.seekTo(lastPosition);
        }

        MediaRouter.getInstance(mContext).removeCallback(mediaRouterCallback);

        if (this.listeners != null) {
            for (PlayerManagerListener listener : this.listeners) {
                listener.onCastSessionUnavailable();
            }
        }
    }

    private void onCastVolumeChanged() {
        if (listeners != null) {
            for (PlayerManagerListener listener : listeners) {
                listener.onCastVolumeChanged();
            }
        }
    }

    private void onIntervalChange(final long progress) {
        if (listeners != null && !listeners.isEmpty()) {
            for (PlayerManagerListener listener : listeners) {
                if (listener != null) {
                    listener.onIntervalChange(progress);
                }
            }
        }
    }

    /**
     * A null list sends nothing.
     */
    private void onListChange(List<MediaInfo> mediaInfoList, int controlType) {
        if (listeners != null && mediaInfoList != null) {
            for (PlayerManagerListener listener : listeners) {
                if (listener != null) {
                    listener.onListChange(mediaInfoList, controlType);
                }
            }
        }
    }

    private void onPlaybackSpeedChange(final float playbackSpeed) {
        if (listeners != null && !listeners.isEmpty()) {
            for (PlayerManagerListener listener : listeners) {
                if (listener != null) {
                    listener.onPlaybackSpeedChange(playbackSpeed);
                }
            }
        }
    }

    /**
     * Translates the library's session callbacks into the manager's handover methods.
     */
    private final SessionAvailabilityListener sessionAvailabilityListener = new SessionAvailabilityListener() {
        @Override
        public void onCastSessionAvailable() {
            PlayerManager.this.onCastSessionAvailable();
        }

        @Override
        public void onCastSessionUnavailable() {
            PlayerManager.this.onCastSessionUnavailable();
        }
    };

    /**
     * Runs before a player is released: when it holds a podcast episode, its current position is
     * saved so the episode can be resumed later.
     */
    @Override
    public void onPreReleasePlayer(BasePlayer player) {
        if (player == null || player.getCurrentInfo() == null) {
            return;
        }
        // Media type 3 is a podcast episode
        if (player.getCurrentInfo().getMediaType() == MediaInfo.MediaType.PODCAST) {
            saveLastPositionPodcast((Episode) player.getCurrentInfo(), player.getCurrentPosition());
        }
    }

    /**
     * Only logs.
     */
    @Override
    public void onReleasePlayer(BasePlayer playerReleased) {
        GeneralLog.d(TAG, "Releasing player" + playerReleased);
    }

    /**
     * Restarts the current MediaInfo or goes to the previous one
     */
    private void _previous() {
        // Cast: podcasts restart the current episode rather than stepping back; other media rewind
        // past 6000 ms and otherwise move to the previous item.
        if (isCastSessionAvailable()) {
            if (mControls != null && mControls.getControlType() == BaseControls.ControlsType.PODCAST) {
                playCastPlayer(mControls.getCurrent());
                validateHasPreviousPosition((Episode) mControls.getCurrent(), player1);
            } else {
                if (customCastPlayer != null) {
                    if (customCastPlayer.getCurrentPosition() >= MAX_SEEK_PROGRESS) {
                        customCastPlayer.seekTo(0L);
                    } else {
                        if (mControls != null && mControls.hasPrevious()) {
                            MediaInfo current = mControls.getCurrent();
                            mControls.setPrevious();
                            playCastPlayer(mControls.getCurrent());
                            _onTrackFinished(current);
                        }
                    }
                }
            }

            // Sent after every Cast branch, even when nothing changed.
            changeMediaInfo(mControls.getCurrent());
        } else if (isPlayerActive && player1.getCurrentPosition() >= MAX_SEEK_PROGRESS) {
            player1.seekTo(0L);

            if (player2 != null && player2.isPlaying()) {
                player2.pause();
                player2.seekTo(0);
                player1.setVolume(1);
            }

            // The interaction is recorded with IsRewind true for a rewind and false when the queue
            // steps back.
            InteractionsManager.getInstance(mContext).addInteractionAttribute(InteractionsManager.Interaction.BackwardPlay, InteractionsManager.Attribute.IsRewind, true);

        } else if (!isPlayerActive && player2.getCurrentPosition() >= MAX_SEEK_PROGRESS) {
            player2.seekTo(0L);

            if (player1 != null && player1.isPlaying()) {
                player1.pause();
                player1.seekTo(0L);
                player2.setVolume(1);
            }

            InteractionsManager.getInstance(mContext).addInteractionAttribute(InteractionsManager.Interaction.BackwardPlay, InteractionsManager.Attribute.IsRewind, true);
        } else {
            if (mControls != null && mControls.hasPrevious()) {
                MediaInfo current = mControls.getCurrent();
                mControls.setPrevious();
                if (mControls != null && mControls.getControlType() == BaseControls.ControlsType.PODCAST) {
                    if (isCastSessionAvailable()) {
                        playCastPlayer(mControls.getCurrent());
                    } else {
                        playPlayer1(mControls.getCurrent());
                    }
                    validateHasPreviousPosition((Episode) mControls.getCurrent(), player1);
                } else {
                    if (getRepeatStatus() == REPEAT_ONE) {
                        _repeat(REPEAT_OFF);
                    }

                    if (isPlayerActive) {
                        player1.pause();
                        player1.seekTo(0);
                        playPlayer2(mControls.getCurrent());
                    } else {
                        player2.pause();
                        player2.seekTo(0);
                        playPlayer1(mControls.getCurrent());
                    }
                }
                changeMediaInfo(mControls.getCurrent());
                _onTrackFinished(current);
                InteractionsManager.getInstance(mContext).addInteractionAttribute(InteractionsManager.Interaction.BackwardPlay, InteractionsManager.Attribute.IsRewind, false);
            } else {
                // At the first item with REPEAT_ALL, the queue moves to its last item and
                // _previous runs again from there; with any other repeat mode nothing happens.
                if (mControls != null && getRepeatStatus() == REPEAT_ALL) {
                    mControls.setLast();
                    _previous();
                }
            }
        }
    }

    /**
     * Restarts the current MediaInfo or goes to the previous one
     */
    public void previous() {
        _previous();
    }

    /**
     * Pause the players
     */
    public void pause() {
        // All three players are paused, so a player that was fading in also stops.
        if (customCastPlayer != null) {
            customCastPlayer.pause();
        }

        if (player1 != null) {
            player1.pause();
        }
        if (player2 != null) {
            player2.pause();
        }
    }

    /**
     * play actual media
     */
    public void play() {
        // Resumes media that is already loaded; otherwise builds the active player from the
        // queue's current item and prepares the next item on the other player.
        if (isCastSessionAvailable()) {
            if (customCastPlayer != null && customCastPlayer.hasMedia()) {
                customCastPlayer.play();
            } else if (mControls != null && mControls.getCurrent() != null) {
                playCastPlayer(mControls.getCurrent());
            }
        } else if (isPlayerActive) {
            if (player1 != null && player1.hasMedia()) {
                player1.play();
            } else if (mControls != null) {
                if (mControls.getCurrent() != null) {
                    playPlayer1(mControls.getCurrent());
                    if (mControls.hasNext()) {
                        preparePlayer2(mControls.getNext());
                    }
                }
            }
        } else {
            if (player2 != null && player2.hasMedia()) {
                player2.play();
            } else if (mControls != null) {
                if (mControls.getCurrent() != null) {
                    playPlayer2(mControls.getCurrent());
                    if (mControls.hasNext()) {
                        preparePlayer1(mControls.getNext());
                    }
                }
            }
        }
    }

    /**
     * Treated as a tap on the track, so choosing the current item restarts it.
     */
    public void playByPosition(int position) {
        playByPosition(position, true);
    }

    /**
     * Plays the track at the given position of the list
     *
     * @param newPosition The int for manage the position to play
     */
    public void playByPosition(int newPosition, boolean isTrackClicked) {
        // Choosing the current item restarts it only for a tap and then resumes if paused.
        // Neighbouring positions use nextTrack and previousTrack so the preloaded player is
        // reused; any farther jump, such as from 2 to 7, rebuilds player1 for the new item and
        // prepares the following one on player2.
        if (mControls != null) {
            if (newPosition == getPosition()) {
                if (isTrackClicked) {
                    _seekTo(0);
                }
                if (!isPlaying()) {
                    play();
                }
            } else {
                if (newPosition == getPosition() + 1) {
                    nextTrack();
                } else if (newPosition == getPosition() - 1) {
                    previousTrack();
                } else {
                    MediaInfo current = mControls.getCurrent();
                    mControls.setPosition(newPosition);
                    changeMediaInfo(mControls.getCurrent());

                    if (isCastSessionAvailable()) {
                        playCastPlayer(mControls.getCurrent());
                    } else if (mControls.hasNext()) {
                        playAndPrepare(mControls.getCurrent(), mControls.getNext());
                    } else {
                        playPlayer1(mControls.getCurrent());
                    }
                    _onTrackFinished(current);
                    validateAutoPlay();
                }
            }
        }
    }

    /**
     * Does nothing without a session, without a current item or when castPlayer is in any state
     * other than idle.
     */
    public void playCastPlayerIfIdle() {
        // The current item is sent only while the ExoPlayer cast player is idle.
        boolean isCastPlayerReady = isCastSessionAvailable() && getCurrentMediaInfo() != null && (castPlayer.getPlaybackState() == Player.STATE_IDLE);
        if (isCastPlayerReady) {
            playCastPlayer(getCurrentMediaInfo());
        }
    }

    /**
     * Replace the playlist with a new one and start playing it
     *
     * @param poPlaylist The new {@link PlaylistVO} to set
     */
    public void playPlaylist(PlaylistVO poPlaylist) {
        // The previous track is captured first so it can be reported finished after the new list
        // starts; only TrackVO items are reported.
        GeneralLog.d(TAG, "playPlayList:" + poPlaylist.getId());
        TrackVO trackToFinish = (mControls != null && mControls.getCurrent() instanceof TrackVO) ? (TrackVO) mControls.getCurrent() : null;
        setControls(new PlaylistControls(poPlaylist, getPriorityConfig()));
        // If the queue has no current item, the details are logged and playback falls back to the
        // first position.
        if (mControls.getCurrent() == null) {
            GeneralLog.e(TAG, "MediaInfo null Playlist ID:" + poPlaylist.getId() +
                    " Playlist Title:" + poPlaylist.getTitle() +
                    " mControls position:" + mControls.getPosition() +
                    " Playlist size:" + poPlaylist.getTrackList().size());
            mControls.setPosition(0);
        }
        // The shuffle mode carries over to the new list through shuffleAll; without shuffle,
        // repeat is also reset to off.
        if (isShuffle()) {
            mControls.shuffleAll();
            changePlayerStatus(SHUFFLE_ON);
        } else {
            changePlayerStatus(SHUFFLE_OFF);
            _repeat(REPEAT_OFF);
        }
        changeMediaInfo(mControls.getCurrent());
        onListChange(mControls.getListMediaInfo(), mControls.getControlType());
        MediaInfo current = mControls.getCurrent();
        // Start on Cast, or on two players, or on player1 alone, in which case player2 is released
        // so no preloaded track from the previous list is left behind.
        if (isCastSessionAvailable()) {
            playCastPlayer(current);
        } else if (mControls.hasNext()) {
            playAndPrepare(current, mControls.getNext());
        } else {
            playPlayer1(current);
            if (player2 != null) {
                player2.release();
                player2 = null;
            }
        }
        _onTrackFinished(trackToFinish);
    }

    /**
     * Replace the playlist with a new one, shuffle it from the current position and start playing it
     *
     * @param poPlaylist The new {@link PlaylistVO} to set
     */
    public void playShuffleFromCurrentPosition(PlaylistVO poPlaylist) {
        // Like playPlaylist, but shuffle is always switched on, shuffle() is used rather than
        // shuffleAll(), repeat is left unchanged, and player1 starts before player2 is prepared.
        GeneralLog.d(TAG, "playPlayList:" + poPlaylist.getId());
        TrackVO trackToFinish = (mControls != null && mControls.getCurrent() instanceof TrackVO) ? (TrackVO) mControls.getCurrent() : null;
        setControls(new PlaylistControls(poPlaylist, getPriorityConfig()));
        if (mControls.getCurrent() == null) {
            GeneralLog.e(TAG, "MediaInfo null Playlist ID:" + poPlaylist.getId() +
                    " Playlist Title:" + poPlaylist.getTitle() +
                    " mControls position:" + mControls.getPosition() +
                    " Playlist size:" + poPlaylist.getTrackList().size());
            mControls.setPosition(0);
        }
        setShuffleStatus(SHUFFLE_ON);
        mControls.shuffle();
        changeMediaInfo(mControls.getCurrent());
        onListChange(mControls.getListMediaInfo(), mControls.getControlType());
        MediaInfo current = mControls.getCurrent();
        if (isCastSessionAvailable()) {
            playCastPlayer(current);
        } else if (mControls.hasNext()) {
            _playPlayer1(current);
            preparePlayer2(mControls.getNext());
        } else {
            _playPlayer1(current);
            if (player2 != null) {
                player2.release();
                player2 = null;
            }
        }
        _onTrackFinished(trackToFinish);
    }

    public void playCastPlayer(MediaInfo trackVO) {
        playCastPlayer(trackVO, 0);
    }

    /**
     * Every player, local ones included, is released first, then a new CustomCastPlayer is built
     * for this item alone; the starting position must be set before play so the item opens there.
     */
    public void playCastPlayer(MediaInfo trackVO, long position) {
        releasePlayers();

        customCastPlayer = new CustomCastPlayer(mContext, configPlayer, castPlayerListener, castPlayer, getCastInfoProvider());
        customCastPlayer.setStartingPosition(position);
        customCastPlayer.play(trackVO);
        customCastPlayer.setOnReleasePlayerListener(this);
    }

    /**
     * Plays the episodes of a podcast, starting from the current one
     */
    public void playPodcast(Podcast podcast) {
        // Only the local players are released here; playCastPlayer releases any existing Cast
        // player itself.
        releasePlayersPlaylists();
        setControls(new PodcastControls(podcast));
        if (mControls.getCurrent() == null) {
            mControls.setPosition(0);
        }
        changeMediaInfo(mControls.getCurrent());
        onListChange(mControls.getListMediaInfo(), mControls.getControlType());

        MediaInfo trackInfo = mControls.getCurrent();

        if (isCastSessionAvailable()) {
            playCastPlayer(trackInfo);
        } else {
            playPlayer1(trackInfo);
        }

        // The subclass can resume the episode at a saved position; the current item must be an
        // Episode or this cast throws.
        validateHasPreviousPosition((Episode) (mControls.getCurrent()), player1);
        changeMediaInfo(mControls.getCurrent());
    }

    public void prepareCastPlayer(MediaInfo trackVO) {
        prepareCastPlayer(trackVO, 0);
    }

    /**
     * Same construction as playCastPlayer, but the item is loaded without starting.
     */
    public void prepareCastPlayer(MediaInfo trackVO, long position) {
        releasePlayers();

        customCastPlayer = new CustomCastPlayer(mContext, configPlayer, castPlayerListener, castPlayer, getCastInfoProvider());
        customCastPlayer.setStartingPosition(position);
        customCastPlayer.prepare(trackVO);
        customCastPlayer.setOnReleasePlayerListener(this);
    }

    /**
     * Notifies the {@link MusicServiceListener} listeners to recover the playback
     */
    public void recoverPlaybackState() {
        // Only listeners that implement MusicServiceListener are told.
        if (listeners != null && !listeners.isEmpty()) {
            for (PlayerManagerListener listener : listeners) {
                if (listener instanceof MusicServiceListener)
                    ((MusicServiceListener) listener).onMediaRecover();
            }
        }
    }

    /**
     * Builds first player, if there is another one on the list it will prepare the other player
     */
    public void resetPlayers() {
        // Every player, including the Cast player, is released and playback is rebuilt on the
        // local players only, with no Cast check; onProgress calls it when an inactive player
        // reports progress outside a cross fade.
        releasePlayers();

        if (getControls() != null && getControls().getCurrent() != null) {
            changeMediaInfo(mControls.getCurrent());
            onListChange(mControls.getListMediaInfo(), mControls.getControlType());
            if (getControls().getNext() != null) {
                playAndPrepare(getControls().getCurrent(), getControls().getNext());
            } else {
                playPlayer1(getControls().getCurrent());
            }
        }
    }

    /**
     * Releases all the players and notifies the listeners.
     */
    public void release() {
        // The order matters: releaseCastSession can rebuild local players through
        // onCastSessionUnavailable while the queue still exists, and releasePlayers then removes
        // them before the queue is dropped and onRelease is sent.
        stop();
        releaseCastSession();
        releasePlayers();
        if (mControls != null) {
            mControls = null;
        }
        setOnReleaseListener();
    }

    /**
     * Release the Cast session if available
     */
    public void releaseCastSession() {
        // Nothing happens without a live session; otherwise castPlayer is released and
        // onCastSessionUnavailable replaces it and runs the local handover.
        if (isCastSessionAvailable()) {
            if (castPlayer != null) {
                castPlayer.release();
            }
            onCastSessionUnavailable();
        }
    }

    /**
     * Releases and clears all three player references; later calls create new instances.
     */
    private void releasePlayers() {
        if (player1 != null) {
            player1.release();
            player1 = null;
        }
        if (player2 != null) {
            player2.release();
            player2 = null;
        }
        if (customCastPlayer != null) {
            customCastPlayer.release();
            customCastPlayer = null;
        }
    }

    /**
     * Local players only; the Cast player is kept.
     */
    private void releasePlayersPlaylists() {
        if (player1 != null) {
            player1.release();
            player1 = null;
        }
        if (player2 != null) {
            player2.release();
            player2 = null;
        }
    }

    /**
     * Remove interface {@link PlayerManagerListener} of callbacks
     *
     * @param listener {@link PlayerManagerListener} to remove
     */
    public void removeListener(@Nullable PlayerManagerListener listener) {
        // Removes one occurrence, so a listener added twice keeps receiving callbacks once.
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Removes the item at the given position and prepares the players again
     *
     * @param position The position of the track to be removed
     */
    public void removedFromPosition(int position) {
        // The removed index is compared with the queue position read after removal. When the
        // current item is removed, playback is stopped and the items are prepared again without
        // starting. Removing an earlier item shifts the position down by one, for example from 3
        // to 2 when the queue still reports 3, and the idle player is prepared again with the next
        // item.
        mControls.removedPosition(position);
        int actualPosition = mControls.getPosition();
        if (position == actualPosition) {
            stop();
            // First item removed: the queue restarts at its first item on player1 with the next
            // item on player2, and the removed item is reported finished.
            if (position == 0) {
                MediaInfo current = mControls.getCurrent();
                mControls.setFirst();
                changeMediaInfo(mControls.getCurrent());
                setPlayerActive(true);
                preparePlayer1(mControls.getCurrent());
                preparePlayer2(mControls.getNext());
                _onTrackFinished(current);
            } else if (position == mControls.getListMediaInfo().size()) {
                mControls.setPrevious();
                if (isPlayerActive) {
                    preparePlayer1(mControls.getCurrent());
                } else {
                    preparePlayer2(mControls.getCurrent());
                }
            } else {
                // Removal in the middle: the same index now holds the following item, which
                // player1 prepares with its successor on player2.
                mControls.setPosition(position);
                changeMediaInfo(mControls.getCurrent());
                setPlayerActive(true);
                preparePlayer1(mControls.getCurrent());
                preparePlayer2(mControls.getNext());
            }
        } else {
            if (position < actualPosition) {
                int newPositionList = actualPosition - 1;

                if (newPositionList >= 0 && newPositionList < mControls.getListMediaInfo().size()) {
                    mControls.setPosition(newPositionList);
                }
            }

            if (isPlayerActive) {
                if (mControls.hasNext()) {
                    preparePlayer2(mControls.getNext());
                }
            } else {
                if (mControls.hasNext()) {
                    preparePlayer1(mControls.getNext());
                }
            }
        }
        // Saves recents again and re-broadcasts the changed list.
        setControls(mControls);
    }

    /**
     * Notifies the listeners that the manager was released
     */
    @VisibleForTesting
    private void setOnReleaseListener() {
        if (listeners != null && !listeners.isEmpty()) {
            for (PlayerManagerListener listener : listeners) {
                {
                    if (listener != null)
                        listener.onRelease();
                }
            }
        }
    }

    /**
     * Seek to a certain position depending of the player that is on top
     *
     * @param milliseconds Value to use for seek the song
     */
    public void seekTo(long milliseconds) {
        _seekTo(milliseconds);
    }

    @VisibleForTesting
    private void _seekTo(long milliseconds) {
        if (isCastSessionAvailable()) {
            if (customCastPlayer != null)
                customCastPlayer.seekTo(milliseconds);
        } else if (isPlayerActive && player1 != null && player1.hasMedia()) {
            player1.seekTo(milliseconds);
            player1.setVolume(1);

            if (player2 != null && player2.isPlaying()) {
                player2.pause();
                player2.seekTo(0);
            }
        } else if (player2 != null && player2.hasMedia()) {
            player2.seekTo(milliseconds);
            player2.setVolume(1);

            if (player1 != null && player1.isPlaying()) {
                player1.pause();
                player1.seekTo(0);
            }
        }

    }

    /**
     * Send a shuffle or repeat status message to the cast receiver app
     *
     * @param timerStatus the new player status
     */
    private void sendPlayerStatusCastMessage(@PlayerStatus int timerStatus) {
        // Without a session this only logs. Any exception, including the one raised for codes
        // other than shuffle or repeat, ends the send with no further effect; a successful send
        // only logs its result status.
        if (!isCastSessionAvailable()) {
            GeneralLog.d(TAG, "Cannot send a cast message without a cast session available");
            return;
        }
        try {
            JSONObject cmd = getPlayerStatusMessage(timerStatus);
            String message = JSONObjectInstrumentation.toString(cmd);
            getCurrentCastSession()
                    .sendMessage(CAST_NAMESPACE, message).setResultCallback(
                    status -> GeneralLog.d(TAG, "sendCastMessage result: " + status.isSuccess())
            );
        } catch (Exception e) {
        }
    }

    /**
     * Sets the playback speed of the cast player
     *
     * @param speed The new playback speed
     */
    public void setCastSpeed(float speed) {
        // Only the Cast player is changed; local players keep their speed.
        if (customCastPlayer != null) {
            customCastPlayer.setPlaybackSpeed(speed);
        }
    }

    /**
     * A null config is rejected and logged, and the previous config stays. Players already built
     * keep the config they were created with.
     */
    public void setConfigPlayer(@NonNull ConfigPlayer configPlayer) {
        if (configPlayer != null) {
            this.configPlayer = configPlayer;
        } else {
            GeneralLog.e(TAG, "can't assign a null ConfigPlayer");
        }
    }

    /**
     * Sets the controls for the list of mediaInfo being played
     *
     * @param controls {@link BaseControls} set to flag the type of list to be modified and set
     *                 the right list and other objects depending of it
     */
    public void setControls(BaseControls controls) {
        // Always records the queue as recently played.
        setControls(controls, true);
    }

    /**
     * Replaces the queue without touching any player, so callers start or prepare playback
     * themselves. The argument must not be null because its list is read right away, and the
     * prepare paths pass false so that loading does not count as played.
     */
    public void setControls(BaseControls controls, boolean saveRecentlyPlayedMediaType) {
        this.mControls = controls;
        if (saveRecentlyPlayedMediaType) {
            saveRecentlyPlayed(controls);
        }
        onListChange(mControls.getListMediaInfo(), controls.getControlType());
    }

    /**
     * Called from setControls whenever the flag is true.
     */
    public abstract void saveRecentlyPlayed(BaseControls controls);

    /**
     * Set the flag for cross fade, applied during the last 7 seconds of a track
     *
     * @param activeCrossfade The flag for enabling cross fade
     */
    public void setCrossFade(boolean activeCrossfade) {
        // Only the active player's progress ticks check the flag, so a fade already running stops
        // adjusting from the next tick.
        this.isCrossFade = activeCrossfade;
    }

    /**
     * Sets the current playlist repeat and shuffle status
     */
    public void setCurrentPlayerStatus(CurrentPlayerStatus currentPlayerStatus) {
        // Shuffle here changes only the flag and broadcast and does not reorder the queue, unlike
        // setShuffle.
        setShuffleStatus(currentPlayerStatus.getShuffleStatus());
        _repeat(currentPlayerStatus.getRepeatStatus());
    }

    /**
     * Notifies the listeners that the playback was paused by an error
     *
     * @param errorCanPlay int of error code
     */
    public void setErrorListener(int errorCanPlay) {
        // No playlist is attached to the error.
        setErrorListener(errorCanPlay, null);
    }

    /**
     * Handle the error on the playback to notify service to recover playback, or to remove the notification
     *
     * @param errorCanPlay int for error
     */
    public void setErrorListener(int errorCanPlay, @Nullable PlaylistVO playlistVO) {
        // Every non-null listener receives the code and the optional playlist.
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (PlayerManagerListener listener : this.listeners) {
                if (listener != null) {
                    listener.onPauseByException(errorCanPlay, playlistVO);
                }
            }
        }
    }

    /**
     * Use this only for testing purposes
     *
     * @param listeners List to use
     */
    @VisibleForTesting
    public void setListeners(CopyOnWriteArrayList<PlayerManagerListener> listeners) {
        // Replaces the whole list, dropping every listener registered before.
        this.listeners = listeners;
    }

    /**
     * Sets the speed of the players
     *
     * @param playbackSpeed The new playback speed
     */
    public void setPodcastSpeed(float playbackSpeed) {
        // Stored for streaming players built later for episodes, and pushed to every existing
        // player whatever media it holds.
        this.podcastSpeed = playbackSpeed;
        if (customCastPlayer != null) {
            customCastPlayer.setPlaybackSpeed(podcastSpeed);
        }
        if (player1 != null) {
            player1.setPlaybackSpeed(podcastSpeed);
        }
        if (player2 != null) {
            player2.setPlaybackSpeed(podcastSpeed);
        }
    }

    /**
     * Set the current predictive radio mode
     * {@link PlaylistPredictiveControls}
     *
     * @param radioPredectiveStatus The current mode
     */
    public void setRadioPredictive(int radioPredectiveStatus) {
        // Codes outside the three predictive values are ignored; a valid code is broadcast only
        // while the queue is a PlaylistControls.
        if (radioPredectiveStatus == RADIO_PREDICTIVE_ON || radioPredectiveStatus == RADIO_PREDICTIVE_OFF ||
                radioPredectiveStatus == RADIO_PREDICTIVE_LOADING) {
            this.radioPredectiveStatus = radioPredectiveStatus;
            if (mControls instanceof PlaylistControls) {
                changePlayerStatus(radioPredectiveStatus);
            }
        }
    }

    /**
     * Shuffle all the playlist songs
     * {@link PlaylistControls}
     *
     * @param shuffleOn Want to shuffle or unshuffle the playlist
     */
    public void setShuffle(boolean shuffleOn) {
        // The field is set directly first, so without a queue the mode still changes but nothing
        // is broadcast. With a queue, setShuffleStatus broadcasts, the queue is reordered, and the
        // idle player is prepared again with the new next item unless Cast is active.
        shuffleStatus = shuffleOn ? SHUFFLE_ON : SHUFFLE_OFF;
        if (mControls != null) {
            if (shuffleOn) {
                setShuffleStatus(SHUFFLE_ON);
                mControls.shuffle();
                if (mControls.hasNext() && !isCastSessionAvailable()) {
                    if (isPlayerActive) {
                        preparePlayer2(mControls.getNext());
                    } else {
                        preparePlayer1(mControls.getNext());
                    }
                }
            } else {
                setShuffleStatus(SHUFFLE_OFF);
                mControls.unshuffle();
                if (mControls.hasNext() && !isCastSessionAvailable()) {
                    if (isPlayerActive) {
                        preparePlayer2(mControls.getNext());
                    } else {
                        preparePlayer1(mControls.getNext());
                    }
                }
            }
            setControls(mControls);
        }
    }

    /**
     * Change the status of shuffle, SHUFFLE_ON or SHUFFLE_OFF
     *
     * @param shuffleStatus Change the actual status of shuffle
     */
    public void setShuffleStatus(@PlayerStatus int shuffleStatus) {
        // Codes other than SHUFFLE_OFF and SHUFFLE_ON are ignored.
        if (shuffleStatus == SHUFFLE_OFF || shuffleStatus == SHUFFLE_ON) {
            this.shuffleStatus = shuffleStatus;
            changePlayerStatus(shuffleStatus);
        }
    }

    /**
     * Stop the current song, either media player or cast player
     */
    public void stop() {
        // Stops all three players without releasing them.
        if (customCastPlayer != null) {
            customCastPlayer.stop();
        }

        if (player1 != null) {
            player1.stop();
        }

        if (player2 != null) {
            player2.stop();
        }
    }

    /**
     * Any int is stored without checking; the broadcast goes to listeners, and a Cast message
     * follows only for shuffle and repeat codes.
     */
    private void _timer(int newTimerStatus) {
        timerStatus = newTimerStatus;
        changePlayerStatus(newTimerStatus);
    }

    /**
     * Sets the timer status
     *
     * @param timerStatus The new timer status
     */
    public void timer(int timerStatus) {
        _timer(timerStatus);
    }

    /**
     * player2 is prepared before player1 starts; playPlayer1 marks player1 as active.
     */
    private void playAndPrepare(MediaInfo trackToPlay, MediaInfo trackToPrepare) {
        preparePlayer2(trackToPrepare);
        playPlayer1(trackToPlay);
    }

    /**
     * Prepare a DJ song
     *
     * @param trackVO the track to be prepared
     */
    public void prepareDjSong(MediaInfo trackVO) {
        // The DJ queue is not saved as recently played when only preparing, while playDjSong saves
        // it.
        stop();
        releasePlayers();
        setControls(new DjControls(trackVO), false);

        if (isCastSessionAvailable()) {
            prepareCastPlayer(trackVO);
        } else {
            preparePlayer1(trackVO);
        }
        changeMediaInfo(trackVO);
    }

    /**
     * Play a DJ song
     *
     * @param trackVO the track to be played
     */
    public void playDjSong(MediaInfo trackVO) {
        stop();
        releasePlayers();
        setControls(new DjControls(trackVO));

        if (isCastSessionAvailable()) {
            playCastPlayer(trackVO);
        } else {
            playPlayer1(trackVO);
        }
        changeMediaInfo(trackVO);
    }

    /**
     * Prepare a radio station for streaming
     *
     * @param radioVO The radio for playing
     */
    public void prepareRadio(MediaInfo radioVO) {
        // Radio queues are never saved as recently played, whether prepared or played.
        stop();
        releasePlayers();
        setControls(new RadioControls(radioVO), false);

        if (isCastSessionAvailable()) {
            prepareCastPlayer(radioVO);
        } else {
            preparePlayer1(radioVO);
        }
        changeMediaInfo(radioVO);
    }

    /**
     * Play a radio station for streaming
     *
     * @param radioVO The radio for playing
     */
    public void playRadio(MediaInfo radioVO) {
        stop();
        releasePlayers();
        setControls(new RadioControls(radioVO), false);

        if (isCastSessionAvailable()) {
            playCastPlayer(radioVO);
        } else {
            playPlayer1(radioVO);
        }
        changeMediaInfo(radioVO);
    }

    /**
     * Prepare a podcast without starting playback
     *
     * @param podcastVO The podcast to prepare
     */
    public void preparePodcast(Podcast podcastVO) {
        // Stops and releases the local players; the current item must be an Episode because of the
        // cast to Episode below.
        stop();
        releasePlayersPlaylists();
        setControls(new PodcastControls(podcastVO), false);

        MediaInfo trackVO = getCurrentMediaInfo();

        if (isCastSessionAvailable()) {
            prepareCastPlayer(trackVO);
        } else {
            preparePlayer1(trackVO);
        }

        validateHasPreviousPosition((Episode) trackVO, player1);
        changeMediaInfo(trackVO);

    }

    /**
     * Plays the media on player 1 and makes it the active player
     *
     * @param trackVO MediaInfo to set on player
     */
    public void playPlayer1(MediaInfo trackVO) {
        _playPlayer1(trackVO);
    }

    /**
     * Creates player 1 for the media and starts playback
     *
     * @param trackToPlay MediaInfo to be played
     */
    private void _playPlayer1(MediaInfo trackToPlay) {
        // Releases the old player1 and any Cast player, and marks player1 active before the new
        // one exists so its first state events pass the active check. If getPlayerByType returns
        // null, player1 becomes null and nothing plays.
        if (player1 != null) {
            player1.release();
        }

        if (customCastPlayer != null) {
            customCastPlayer.release();
            customCastPlayer = null;
        }

        setPlayerActive(true);
        player1 = getPlayerByType(trackToPlay, playerListener1);

        if (player1 != null) {
            // The false flag marks this player as started directly rather than preloaded.
            player1.setPreLoaded(false);
            player1.play(trackToPlay);
            player1.setOnReleasePlayerListener(this);
        }
    }

    /**
     * Mirror of _playPlayer1 for player2; it makes player2 the active player.
     */
    public void playPlayer2(MediaInfo trackVO) {
        if (player2 != null) {
            player2.release();
        }

        if (customCastPlayer != null) {
            customCastPlayer.release();
            customCastPlayer = null;
        }

        setPlayerActive(false);
        player2 = getPlayerByType(trackVO, playerListener2);
        if (player2 != null) {
            player2.setPreLoaded(false);
            player2.play(trackVO);
            player2.setOnReleasePlayerListener(this);
        }
    }

    /**
     * Prepares without starting and leaves the active flag alone. A null track only releases the
     * current instance.
     */
    private void preparePlayer1(MediaInfo trackToPrepare) {
        if (player1 != null) {
            player1.release();
        }

        if (trackToPrepare == null) {
            return;
        }

        player1 = getPlayerByType(trackToPrepare, playerListener1);

        if (player1 != null) {
            // The true flag marks the player as preloaded for the next item.
            player1.setPreLoaded(true);
            player1.prepare(trackToPrepare);
            player1.setOnReleasePlayerListener(this);
        }
    }

    private void preparePlayer2(MediaInfo trackToPrepare) {
        if (player2 != null) {
            player2.release();
        }

        if (trackToPrepare == null) {
            return;
        }

        player2 = getPlayerByType(trackToPrepare, playerListener2);

        if (player2 != null) {
            player2.setPreLoaded(true);
            player2.prepare(trackToPrepare);
            player2.setOnReleasePlayerListener(this);
        }
    }

    /**
     * Unlike prepareNext, there is no Cast check and no null check on the queue, and without a
     * next item nothing is released.
     */
    public void preloadNextMedia() {
        if (mControls.hasNext()) {
            if (isPlayerActive) {
                preparePlayer2(mControls.getNext());
            } else {
                preparePlayer1(mControls.getNext());
            }
        }
    }

    /**
     * Prepare next media for playback
     */
    public void prepareNext() {
        // Under Cast nothing is prepared. Without a next item the idle player is released and
        // cleared so no stale track stays loaded, which also makes mightBeDoingCrossFade return
        // false.
        if (isCastSessionAvailable()) {
            return;
        }

        if (mControls != null && mControls.hasNext()) {
            MediaInfo trackVO = mControls.getNext();
            if (isPlayerActive) {
                preparePlayer2(trackVO);
            } else {
                preparePlayer1(trackVO);
            }
        } else {
            if (isPlayerActive) {
                if (player2 != null) {
                    player2.release();
                    player2 = null;
                }
            } else {
                if (player1 != null) {
                    player1.release();
                    player1 = null;
                }
            }
        }
    }

    /**
     * Like playPlaylist, but only prepares player1 and player2 and does not save recents. With
     * shuffle the repeat mode becomes REPEAT_ALL, and player1 is made active.
     */
    public void preparePlaylist(PlaylistVO poPlaylist) {
        GeneralLog.d(TAG, "preparePlayList:" + poPlaylist.getId());
        TrackVO trackToFinish = (mControls != null && mControls.getCurrent() instanceof TrackVO) ? (TrackVO) mControls.getCurrent() : null;
        setControls(new PlaylistControls(poPlaylist, getPriorityConfig()), false);
        if (isShuffle()) {
            mControls.shuffleAll();
            changePlayerStatus(PlayerManager.SHUFFLE_ON);
            _repeat(REPEAT_ALL);
        } else {
            changePlayerStatus(PlayerManager.SHUFFLE_OFF);
            _repeat(PlayerManager.REPEAT_OFF);
        }
        changeMediaInfo(mControls.getCurrent());
        MediaInfo current = mControls.getCurrent();
        setPlayerActive(true);
        preparePlayer1(current);
        if (mControls.hasNext()) {
            preparePlayer2(mControls.getNext());
        }
        _onTrackFinished(trackToFinish);
    }

    /**
     * Goes to the next MediaInfo in the list
     */
    private void nextTrack() {
        _next();
    }

    /**
     * Goes to the previous MediaInfo in the list. At the beginning of the list with
     * {@link PlayerManager#REPEAT_ALL} it goes to the last one
     */
    @VisibleForTesting
    private void previousTrack() {
        // Unlike _previous there is no 6000 ms rewind: the queue always steps back. This is used
        // by playByPosition for the item just before the current one. At the first item it falls
        // back to _previous when REPEAT_ALL is set.
        if (mControls.hasPrevious()) {
            MediaInfo current = mControls.getCurrent();
            mControls.setPrevious();
            changeMediaInfo(mControls.getCurrent());
            if (getControls().getControlType() == BaseControls.ControlsType.PODCAST) {
                if (isCastSessionAvailable()) {
                    playCastPlayer(mControls.getCurrent());
                } else {
                    playPlayer1(mControls.getCurrent());
                }
                validateHasPreviousPosition((Episode) mControls.getCurrent(), player1);
            } else {
                if (getRepeatStatus() == REPEAT_ONE) {
                    _repeat(REPEAT_OFF);
                }

                if (isCastSessionAvailable()) {
                    playCastPlayer(mControls.getCurrent());
                } else if (isPlayerActive) {
                    player1.pause();
                    player1.seekTo(0);
                    playPlayer2(mControls.getCurrent());
                } else {
                    player2.pause();
                    player2.seekTo(0);
                    playPlayer1(mControls.getCurrent());
                }
                _onTrackFinished(current);
            }
        } else {
            if (getRepeatStatus() == REPEAT_ALL) {
                mControls.setLast();
                _previous();
            }
        }
    }

    /**
     * Notifies the {@link MusicServiceListener} listeners of a duration change
     */
    @VisibleForTesting
    private void changeMediaDuration() {
        // Only listeners that implement MusicServiceListener are told.
        if (listeners != null && !listeners.isEmpty()) {
            for (PlayerManagerListener listener : listeners) {
                if (listener instanceof MusicServiceListener)
                    ((MusicServiceListener) listener).onMediaChangeDuration();
            }
        }
    }

    /**
     * Sets which local player is active and notifies its playback state
     *
     * @param isPlayerActive True for player 1, false for player 2
     */
    @VisibleForTesting
    private void setPlayerActive(boolean isPlayerActive) {
        // The state of the newly active player is passed through changePlaybackState right away,
        // so listeners see it without waiting for the next player event.
        this.isPlayerActive = isPlayerActive;
        changePlaybackState(getPlayBackState(), getActivePlayer());
    }

    /**
     * Updates the duration of the current media
     *
     * @param timeMs time
     */
    @VisibleForTesting
    private void updateDuration(long timeMs) {
        // The duration from whichever player reports it is written into the queue's current item;
        // the extra callback fires only when the stored duration was 0, which means the first time
        // a duration becomes known.
        if (getCurrentMediaInfo() != null) {
            long oldDuration = getCurrentMediaInfo().getDuration();
            getCurrentMediaInfo().setDuration(timeMs);

            if (oldDuration == 0) {
                changeMediaDuration();
            }
        }
    }

    /**
     * Maps player failures to the app's exception types, then hands the result to
     * setExoPlayerException, possibly after starting network monitoring.
     */
    @VisibleForTesting
    private void validateErrorPlayer(Exception ex, @Nullable BasePlayer player) {
        if (ex instanceof ExoPlaybackException) {
            if ((ex.getCause() instanceof MediaDrm.MediaDrmStateException) || (ex.getCause() instanceof DrmSession.DrmSessionException)) {
                if ((ex.getCause() instanceof DrmSession.DrmSessionException) &&
                        (ex.getCause().getCause() instanceof MediaDrm.MediaDrmStateException)) {
                    MediaDrm.MediaDrmStateException specificException = ((MediaDrm.MediaDrmStateException) ex.getCause().getCause());
                    GeneralLog.d(TAG, "DiagnosticInfo: " + specificException.getDiagnosticInfo() + ", Message : " + specificException.getMessage());

                    // A DRM state error wrapped in a session error triggers a download lookup; if
                    // it returns nothing, an InvalidDRMLevelException is reported in addition to
                    // the general exception reported at the end.
                    getDownloads(responseData -> {
                        if (responseData == null || responseData.isEmpty()) {
                            GeneralLog.d(TAG, "InvalidDRMLevelException (Convert LV3)");
                            setExoPlayerException(new InvalidDRMLevelException());
                        }
                    });

                    GeneralLog.logException(ex);

                } else if ((ex.getCause() instanceof DrmSession.DrmSessionException) &&
                        (ex.getCause().getCause() instanceof IllegalArgumentException) && ex.getCause().getMessage() != null &&
                        ex.getCause().getMessage().contains("key")) {
                    // A session error caused by IllegalArgumentException with "key" in its message
                    // becomes a CorruptedDrmKeysException carrying the failing track, or null when
                    // the player holds no TrackVO.
                    TrackVO trackVO = player != null && player.getCurrentInfo() instanceof TrackVO ? (TrackVO) player.getCurrentInfo() : null;
                    ex = new CorruptedDrmKeysException(ex, trackVO);
                    GeneralLog.logException(ex);
                } else if (ex.getCause() instanceof MediaDrm.MediaDrmStateException) {
                    MediaDrm.MediaDrmStateException specificException = ((MediaDrm.MediaDrmStateException) ex.getCause());
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("DiagnosticInfo", specificException.getDiagnosticInfo());
                    CustomMediaDrmStateException customMediaDrmStateException = new CustomMediaDrmStateException(specificException.getDiagnosticInfo());
                    GeneralLog.logException(customMediaDrmStateException, params);
                } else {
                    GeneralLog.logException(ex);
                }
            } else if (ex.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                // An HTTP failure whose message mentions "hostname" is reported as
                // CacheEndedException and returns early, skipping network monitoring; other HTTP
                // failures become PlayerInvalidResponseException.
                if (ex.getCause().getMessage().contains("hostname")) {
                    setExoPlayerException(new CacheEndedException());
                    return;
                }
                GeneralLog.logException(ex);
                ex = new PlayerInvalidResponseException();
            } else if (ex.getCause() instanceof BehindLiveWindowException) {
                GeneralLog.logException(ex);
                ex = new PlayerHLSException();
            }
        } else if (ex instanceof UnrecognizedInputFormatException) {
            GeneralLog.logException(ex);
            ex = new PlayerUnrecognizedFormatException();
        } else if (ex instanceof UnsupportedSchemeException) {
            GeneralLog.logException(ex);
            ex = new PlayerDRMException();
        } else {
            GeneralLog.logException(ex);
        }
        // Network monitoring starts only when the subclass accepts the context as an activity.
        if (validateInstanceOfActivity(mContext)) {
            startMonitorNetwork();
        }
        setExoPlayerException(ex);
    }

    /**
     * Decides, for validateErrorPlayer, whether network monitoring may start.
     */
    public abstract boolean validateInstanceOfActivity(Context context);

    /**
     * Final destination of every mapped playback error.
     */
    public abstract void setExoPlayerException(Exception ex);

    public abstract boolean startMonitorNetwork();

    /**
     * Called after an episode starts or is prepared, always with player1 as the player argument.
     */
    public abstract void validateHasPreviousPosition(Episode podcast, BasePlayer player);

    /**
     * Called after a music track change in _next and after a jump in playByPosition.
     */
    public abstract void validateAutoPlay();

    /**
     * Validates if it is necessary to recharge songs in the predictive radio according to the current position of the track.
     */
    public abstract void validateMorePredictive();

    /**
     * Listener for player2: state, error and speed events go further only while player2 is active;
     * progress is always forwarded with the active flag so that progress from an inactive player
     * can be checked.
     */
    private final PlaybackStateListener playerListener2 = new PlaybackStateListener() {

        private final String playerName = "Player 2";

        @Override
        public void onDurationChange(long duration) {
            updateDuration(duration);
        }

        @Override
        public void onProgress(BasePlayer basePlayer, long duration, long progress, long totalPlayed) {
            // player2 goes first as the player that fades out, player1 as the one that fades in.
            PlayerManager.this.onProgress(player2, player1, playerName, progress, duration, totalPlayed, !isPlayerActive);
        }

        @Override
        public void onError(@Nullable Exception exception) {
            // Metrics are always sent with state 1 on error, even when player2 is the idle
            // preloading player; errors from the idle player are only logged.
            sendMetricsNewRelic(1, player2);
            GeneralLog.e(TAG, "Error on: " + playerName);
            if (exception != null && !isPlayerActive) {
                GeneralLog.e(exception);
                validateErrorPlayer(exception, player2);
            }
        }

        @Override
        public void onPlaybackStateChange(int state) {
            sendMetricsNewRelic(state, player2);
            // State codes as named in the logs: 6 buffering, 1 ended, 2 paused, 3 playing,
            // anything else idle.
            switch (state) {
                case 6: {
                    GeneralLog.d(TAG, playerName + " is BUFFERING");
                    break;
                }
                case 1: {
                    GeneralLog.d(TAG, playerName + " is ENDED");
                    break;
                }
                case 2: {
                    GeneralLog.d(TAG, playerName + " is PAUSED");
                    break;
                }
                case 3: {
                    GeneralLog.d(TAG, playerName + " is PLAYING");
                    break;
                }
                default: {
                    GeneralLog.d(TAG, playerName + " is IDLE");
                    break;
                }
            }
            if (!isPlayerActive) {
                changePlaybackState(state, player2);
            }
        }

        @Override
        public void onPlaybackSpeedChange(float playbackSpeed) {
            GeneralLog.d(TAG, "onPlaybackSpeedChange: " + playbackSpeed);
            if (!isPlayerActive) {
                PlayerManager.this.onPlaybackSpeedChange(playbackSpeed);
            }
        }
    };

    /**
     * Mirror of playerListener2 for player1, forwarding only while player1 is active.
     */
    private final PlaybackStateListener playerListener1 = new PlaybackStateListener() {
        private final String playerName = "Player 1";

        @Override
        public void onDurationChange(long duration) {
            updateDuration(duration);
        }

        @Override
        public void onProgress(BasePlayer basePlayer, long duration, long progress, long totalPlayed) {
            // player1 goes first as the player that fades out, player2 as the one that fades in.
            PlayerManager.this.onProgress(player1, player2, playerName, progress, duration, totalPlayed, isPlayerActive);
        }

        @Override
        public void onError(@Nullable Exception exception) {
            sendMetricsNewRelic(1, player1);
            GeneralLog.e(TAG, "Error on: " + playerName);
            if (exception != null && isPlayerActive) {
                GeneralLog.e(exception);
                validateErrorPlayer(exception, player1);
            }
        }

        @Override
        public void onPlaybackStateChange(int state) {
            sendMetricsNewRelic(state, player1);
            switch (state) {
                case 6: {
                    GeneralLog.d(TAG, playerName + " is BUFFERING");
                    break;
                }
                case 1: {
                    GeneralLog.d(TAG, playerName + " is ENDED");
                    break;
                }
                case 2: {
                    GeneralLog.d(TAG, playerName + " is PAUSED");
                    break;
                }
                case 3: {
                    GeneralLog.d(TAG, playerName + " is PLAYING");
                    break;
                }
                default: {
                    GeneralLog.d(TAG, playerName + " is IDLE");
                    break;
                }
            }
            if (isPlayerActive) {
                changePlaybackState(state, player1);
            }
        }

        @Override
        public void onPlaybackSpeedChange(float playbackSpeed) {
            GeneralLog.d(TAG, "onPlaybackSpeedChange: " + playbackSpeed);
            if (isPlayerActive) {
                PlayerManager.this.onPlaybackSpeedChange(playbackSpeed);
            }
        }
    };

    /**
     * Listener for the Cast player: there is no active-player check, so every state change reaches
     * changePlaybackState; speed changes are only logged.
     */
    private final PlaybackStateListener castPlayerListener = new PlaybackStateListener() {

        private final String playerName = "CastPlayer";

        @Override
        public void onDurationChange(long duration) {
            updateDuration(duration);
        }

        @Override
        public void onProgress(BasePlayer basePlayer, long duration, long progress, long totalPlayed) {

            GeneralLog.i(TAG, playerName + " Time: " + Utils.stringForTime(progress) + " / " + Utils.stringForTime(duration) +
                    " Total time: " + totalPlayed);

            // Progress is accepted only from the current customCastPlayer while a session exists;
            // any other instance still reporting is released.
            if (isCastSessionAvailable() && (basePlayer == customCastPlayer)) {
                PlayerManager.this.onProgress(duration, progress, totalPlayed);
            } else {
                GeneralLog.w(TAG, "Memory leak detected, trying to shut down onProgress thread");
                basePlayer.release();
            }
        }

        @Override
        public void onError(@Nullable Exception exception) {
            sendMetricsNewRelic(1, customCastPlayer);
            GeneralLog.e(TAG, "Error on: " + playerName);
            GeneralLog.e(exception);

            // Every Cast error goes through the same mapping as local errors.
            PlayerManager.this.validateErrorPlayer(exception, customCastPlayer);
        }

        @Override
        public void onPlaybackStateChange(int state) {
            sendMetricsNewRelic(state, customCastPlayer);
            switch (state) {
                case 6: {
                    GeneralLog.d(TAG, playerName + " is BUFFERING");
                    break;
                }
                case 1: {
                    GeneralLog.d(TAG, playerName + " is ENDED");
                    break;
                }
                case 2: {
                    GeneralLog.d(TAG, playerName + " is PAUSED");
                    break;
                }
                case 3: {
                    GeneralLog.d(TAG, playerName + " is PLAYING");
                    break;
                }
                default: {
                    GeneralLog.d(TAG, playerName + " is IDLE");
                    break;
                }
            }

            changePlaybackState(state, customCastPlayer);
        }

        @Override
        public void onPlaybackSpeedChange(float playbackSpeed) {
            GeneralLog.d(TAG, "onPlaybackSpeedChange: " + playbackSpeed);
        }
    };

    /**
     * For the active player, progress is forwarded and may start a cross fade. For example,
     * duration 200000 and progress 195000 leave 5000 ms, which is within 7000, so the active
     * player gets volume about 0.714 and the other about 0.286.
     */
    private void onProgress(BasePlayer activePlayer, BasePlayer inactivePlayer, String playerName, long progress, long duration,
                            long totalPlayed, boolean isActive) {

        GeneralLog.i(TAG, playerName + " Time: " + Utils.stringForTime(progress) + " / " + Utils.stringForTime(duration) +
                " Total time: " + totalPlayed);

        if (isActive) {
            PlayerManager.this.onProgress(duration, progress, totalPlayed);
        } else {
            // An inactive player reporting progress is expected only during a cross fade; in any
            // other case the players are rebuilt through resetPlayers.
            if (!mightBeDoingCrossFade()) {
                GeneralLog.e(TAG, playerName + " is not active and is sending onProgress, something is bad...");
                resetPlayers();
            }
        }

        long timeLeft = duration - progress;
        // Only the active player drives a fade; it needs cross fade enabled and is skipped with
        // REPEAT_ONE, where the same track restarts instead of handing over.
        boolean shouldStartCrossFadeTransition = isActive && isCrossFade && getRepeatStatus() != REPEAT_ONE && (timeLeft <= TIME_LEFT_TO_START_CROSS_FADE);

        if (shouldStartCrossFadeTransition) {
            //Start cross fade
            updateCrossFadeTransition(activePlayer, inactivePlayer, timeLeft);
        }
    }

    /**
     * Helper for sending progress update
     *
     * @param poTrack            duration of the current media
     * @param poAudioDuration    current position
     * @param totalPlayedPoTrack total played time
     */
    private void onProgress(long poTrack, long poAudioDuration, long totalPlayedPoTrack) {
        // Listeners receive the duration first and the position second; a
        // ConcurrentModificationException during dispatch is logged and updateProgress still runs.
        try {
            if (listeners != null) {
                for (PlayerManagerListener listener : listeners) {
                    if (listener != null) {
                        listener.onProgress(poTrack, poAudioDuration);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            GeneralLog.e(TAG, e.getMessage(), e);
        }

        updateProgress(poTrack, poAudioDuration, totalPlayedPoTrack);
    }

    /**
     * Receives the duration, the position and the total played time on every progress tick that is
     * forwarded.
     */
    public abstract void updateProgress(long poTrack, long poAudioDuration, long totalPlayedPoTrack);

    /**
     * Calculates the volume for the current player that is the finishing playback
     *
     * @param progress The remaining play time of the current track
     * @return volume for current active {@link BasePlayer}
     */
    private float calculateCrossFadeVolumeForDecreasingPlayer(long progress) {
        // Linear ramp over the last 7000 ms: 7000 gives 1.0, 3500 gives 0.5, 0 gives 0. It is only
        // called once timeLeft is at most 7000, so the value stays at or below 1.
        return (float) progress / (float) TIME_LEFT_TO_START_CROSS_FADE;
    }

    /**
     * Main method for making the cross fading transition, this will be executed on the progress listener.
     * The volume of the decreasing player goes from 1 to 0 as the track ends, the increasing player gets
     * the rest.
     *
     * @param decreasingPlayer {@link #player1} or {@link #player2}
     * @param increasingPlayer {@link #player1} or {@link #player2}
     * @param timeLeft         The remaining play time of the current track
     */
    private void updateCrossFadeTransition(BasePlayer decreasingPlayer, BasePlayer increasingPlayer, long timeLeft) {
        // Both players are needed; without a preloaded next player there is no fade. The two
        // volumes always add up to 1, the incoming player is started on the first tick, and later
        // ticks only adjust volumes.
        if ((increasingPlayer == null || decreasingPlayer == null)) {
            return;
        }
        float volumeForDecreasingPlayer = calculateCrossFadeVolumeForDecreasingPlayer(timeLeft);

        // Set the volumes as the percentage
        decreasingPlayer.setVolume(volumeForDecreasingPlayer);
        increasingPlayer.setVolume(1f - volumeForDecreasingPlayer);

        // Also start the next player in case of still not start playing
        if (!increasingPlayer.isPlaying()) {
            increasingPlayer.play();
        }
    }

    /**
     * Flag to validate if cross fade transitions could be executed
     *
     * @return the flag to execute or not cross fade transition
     */
    private boolean mightBeDoingCrossFade() {
        // True only when both players exist, both are playing and the active one is within 7000 ms
        // of its end, which is the overlap that updateCrossFadeTransition creates.
        if (player1 == null || player2 == null) {
            return false;
        }
        BasePlayer principal = isPlayerActive ? player1 : player2;
        BasePlayer secondary = isPlayerActive ? player2 : player1;

        return principal.isPlaying() && secondary.isPlaying() && (principal.getDuration() - principal.getCurrentPosition()) <= TIME_LEFT_TO_START_CROSS_FADE;
    }

    /**
     * Offline license keys and the download URI are copied from the track so the DASH player can
     * play it offline.
     */
    private DASHPlayer getDashPlayer(TrackVO trackVO, PlaybackStateListener listener) {
        DASHPlayer dashPlayer = new DASHPlayer(mContext, configPlayer, listener, transferCallback);
        dashPlayer.setOfflineLicenseKeys(trackVO.getOfflineLicenseKeys());
        dashPlayer.setOriginDownloadUri(trackVO.getOriginDownloadUri());
        return dashPlayer;
    }

    /**
     * Picks the player class for an item; for a TrackVO, the offline keys, DRM availability,
     * quality and offline state decide.
     */
    private BasePlayer getPlayerByType(MediaInfo mediaInfo, PlaybackStateListener listener) {
        if (mediaInfo instanceof TrackVO) {
            TrackVO trackToPlay = ((TrackVO) mediaInfo);
            long phonogramId = trackToPlay.getPhonogramId();
            // Non-null offline keys mean the track was downloaded: an empty array points to the
            // legacy download store and a non-empty one to DRM-protected DASH.
            if (trackToPlay.getOfflineLicenseKeys() != null) {
                boolean available = getLegacyDownloadManager().exists(trackToPlay.getPhonogramId());
                // Legacy download: ByteArrayPlayer when the file exists; otherwise the subclass is
                // told and the track streams through MP3Player.
                if (trackToPlay.getOfflineLicenseKeys().length == 0) {
                    if (!available) {
                        onMp3FileNotFound(trackToPlay);
                        return new MP3Player(mContext, configPlayer, listener, getAkamaiMp3UrlProvider());
                    }
                    return new ByteArrayPlayer(mContext, configPlayer, listener, getLegacyDownloadManager());
                } else {
                    // A DRM download supersedes any legacy copy, which is deleted before DASH
                    // playback.
                    if (available) {
                        getLegacyDownloadManager().delete(phonogramId);
                    }
                    return getDashPlayer(trackToPlay, listener);
                }
            } else {
                // Streaming track: DASH when DRM is available and either high quality is off or
                // the app is offline, otherwise MP3. For example, with DRM available, high quality
                // on and online, the result is MP3Player.
                if (isDrmAvailable && ((!configPlayer.isHighQuality()) || (isOffline()))) {
                    return getDashPlayer(trackToPlay, listener);
                } else {
                    return new MP3Player(mContext, configPlayer, listener, getAkamaiMp3UrlProvider());
                }
            }
        }
        // Non-track media pick their player from getPlayerType. HLS and STREAMING share
        // StreamingPlayer, which reports stream metadata back to this manager. Any unlisted type
        // returns null, and the callers then skip play and prepare.
        switch (mediaInfo.getPlayerType()) {
            case PlayerType.HLS:
            case PlayerType.STREAMING:
                BasePlayer player = new StreamingPlayer(mContext, configPlayer, listener);
                player.setOnmMetadataChangeListener(this);
                if (mediaInfo instanceof Episode) {
                    player.setPlaybackSpeed(podcastSpeed);
                }
                return player;

            case PlayerType.MP3:
                return new MP3Player(mContext, configPlayer, listener);

            case PlayerType.DJ:
                return new DjPlayer(mContext, configPlayer, listener);

            default:
                return null;
        }
    }

    /**
     * Passed to every playlist and predictive queue built here.
     */
    public abstract List<Priority.Config> getPriorityConfig();

    /**
     * Called just before an MP3Player replaces a missing legacy file.
     */
    public abstract void onMp3FileNotFound(TrackVO trackToPlay);

    /**
     * Used by validateErrorPlayer; an empty or null result makes it report
     * InvalidDRMLevelException.
     */
    public abstract void getDownloads(PlayerCallback<List<TrackVO>> callback);

    /**
     * Called from onPreReleasePlayer with the episode and its position at release.
     */
    public abstract void saveLastPositionPodcast(Episode podcastVO, Long lastPositionInPodcast);

    /**
     * Define status of repeat and shuffle
     */
    @IntDef({
            // Source-only retention: lint checks the annotated ints, nothing exists at runtime,
            // and any int still compiles.
            TIMER_ON, TIMER_OFF,
            REPEAT_OFF, REPEAT_ONE,
            REPEAT_ALL, SHUFFLE_ON, SHUFFLE_OFF,
            FAVORITE, RADIO_PREDICTIVE_OFF, RADIO_PREDICTIVE_ON, RADIO_PREDICTIVE_LOADING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerStatus {
    }

    /**
     * Define status of player stream
     */
    @IntDef({
            // Values returned by getStreamingType.
            StreamingType.TYPE_ONLINE,
            StreamingType.TYPE_OFFLINE,
            StreamingType.TYPE_CACHE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface StreamingType {
        int TYPE_ONLINE = 1;
        int TYPE_OFFLINE = 2;
        int TYPE_CACHE = 3;
    }

    /**
     * Interface for manage the flow of playback from the view
     */
    public interface PlayerManagerListener {

        /**
         * Called when the list of media changes
         *
         * @param listMedias  The list of {@link MediaInfo}
         * @param controlType The state of the list
         */
        void onListChange(List<MediaInfo> listMedias, int controlType);

        /**
         * This will handle change of playback state for player
         *
         * @param playbackState The state of the player
         */
        void onPlaybackStateChange(int playbackState);

        /**
         * Called when the current media changes
         *
         * @param poTrackInfo The new {@link MediaInfo} to show
         */
        void onMediaChange(MediaInfo poTrackInfo, int controlType);

        /**
         * Progress of the current media
         *
         * @param currentDuration The duration in millis
         * @param totalDuration   The current position in millis
         */
        void onProgress(long currentDuration, long totalDuration);

        /**
         * Pause the UI since something went wrong
         *
         * @param error {@link BasePlayer} int for error
         */
        void onPauseByException(int error, @Nullable PlaylistVO playlist);

        /**
         * Change of player status (shuffle, repeat, timer, predictive radio)
         *
         * @param timerStatus The new player status
         */
        void onPlayerChange(int timerStatus, MediaInfo poTrackInfo);

        /**
         * On playback speed change, this is a helper to validate if we need to change the speed in the UI
         *
         * @param playbackSpeed The new playback speed
         */
        void onPlaybackSpeedChange(float playbackSpeed);

        /**
         * Callback for a seek of fifteen seconds back or forward
         *
         * @param progress in millis for the current second
         */
        void onIntervalChange(final long progress);

        /**
         * Called when the manager is released
         */
        void onRelease();

        /**
         * Triggers when a cast session is available
         */
        void onCastSessionAvailable();

        /**
         * Triggers when the cast session starting fails.
         */
        void onCastSessionStartFailed();

        /**
         * Triggers when a cast session becomes unavailable.
         */
        void onCastSessionUnavailable();

        /**
         * Triggers when the cast route volume is changed.
         */
        void onCastVolumeChanged();
    }

    /**
     * Listener with extra callbacks for the music service
     */
    public interface MusicServiceListener extends PlayerManagerListener {
        /**
         * Sent only the first time the current item gets a duration, when the stored value was
         * still 0.
         */
        void onMediaChangeDuration();

        /**
         * Sent by recoverPlaybackState.
         */
        void onMediaRecover();
    }

}
