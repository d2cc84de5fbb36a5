/*
 * Stand-in for ExoPlayer's cast extension (com.google.android.exoplayer2.ext.cast), which the
 * registry does not serve at 2.19.1. It tells the app when a Cast session starts and ends (through
 * the Cast framework's SessionManager) and keeps the player state the app sets: one media item,
 * play-when-ready, the position and the playback state. It sends nothing to a receiver, so nothing
 * plays and the position only moves by seeks.
 */
package com.google.android.exoplayer2.ext.cast;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Reports its player state by rebuilding it in getState from four fields, which the handle methods
 * set and complete at once; the session listener, added in the constructor and removed on release,
 * passes session starts, resumes and ends to the availability listener.
 */
public class CastPlayer extends SimpleBasePlayer {

    private static final Commands COMMANDS = new Commands.Builder()
            .addAll(COMMAND_PLAY_PAUSE, COMMAND_PREPARE, COMMAND_STOP, COMMAND_SEEK_TO_DEFAULT_POSITION,
                    COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, COMMAND_SEEK_TO_MEDIA_ITEM, COMMAND_SET_MEDIA_ITEM,
                    COMMAND_CHANGE_MEDIA_ITEMS, COMMAND_GET_CURRENT_MEDIA_ITEM, COMMAND_GET_TIMELINE,
                    COMMAND_RELEASE)
            .build();

    private final CastContext castContext;
    private final SessionManagerListener<CastSession> sessionManagerListener = new SessionListener();
    @Nullable
    private SessionAvailabilityListener sessionAvailabilityListener;

    @Nullable
    private MediaItem mediaItem;
    private boolean prepared;
    private boolean playWhenReady;
    private long positionMs;

    /**
     * The converter would turn items into what a receiver loads; this stand-in loads nothing.
     */
    public CastPlayer(CastContext castContext, MediaItemConverter mediaItemConverter) {
        super(Util.getCurrentOrMainLooper());
        this.castContext = castContext;
        castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        return castContext.getSessionManager().getCurrentCastSession() != null;
    }

    @Override
    protected State getState() {
        int playbackState;
        // The state is IDLE until prepare, then READY with an item and ENDED without one; stop
        // returns it to IDLE.
        if (mediaItem == null) {
            playbackState = prepared ? STATE_ENDED : STATE_IDLE;
        } else {
            playbackState = prepared ? STATE_READY : STATE_IDLE;
        }
        State.Builder builder = new State.Builder()
                .setAvailableCommands(COMMANDS)
                .setPlayWhenReady(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
                .setPlaybackState(playbackState)
                .setContentPositionMs(positionMs);
        if (mediaItem != null) {
            builder.setPlaylist(ImmutableList.of(new MediaItemData.Builder(mediaItem).setMediaItem(mediaItem).build()))
                    .setCurrentMediaItemIndex(0);
        }
        return builder.build();
    }

    @Override
    protected ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handlePrepare() {
        prepared = true;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleStop() {
        prepared = false;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRelease() {
        castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetMediaItems(List<MediaItem> mediaItems, int startIndex, long startPositionMs) {
        mediaItem = mediaItems.isEmpty() ? null : mediaItems.get(startIndex == C.INDEX_UNSET ? 0 : startIndex);
        positionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRemoveMediaItems(int fromIndex, int toIndex) {
        // Any removal clears the one item and its position, whatever indexes are given, unlike the
        // public class, which removes only that range.
        mediaItem = null;
        positionMs = 0;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand) {
        // The item index is ignored, since only one item is held.
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        return Futures.immediateVoidFuture();
    }

    private final class SessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            notifyAvailable();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            notifyAvailable();
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            if (sessionAvailabilityListener != null) {
                sessionAvailabilityListener.onCastSessionUnavailable();
            }
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }

        private void notifyAvailable() {
            if (sessionAvailabilityListener != null) {
                sessionAvailabilityListener.onCastSessionAvailable();
            }
        }
    }
}
