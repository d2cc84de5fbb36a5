/*
 * Sends MediaInfo items to a Cast receiver through an ExoPlayer CastPlayer, taking each
 * receiver-side value from a CastInfoProvider. getExoPlayerInstance builds Cast metadata and media
 * info and tags the custom data with an id_title identifier. It then stops and clears the player
 * and hands the item to loadItemWithDelay, which loads only the newest pending item.
 * onPlayerStateChanged reads the identifier back from the live session, so a receiver that went
 * idle after finishing or failing this item is reported as ended.
 */
package com.alrarix.playermanager.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.utils.BackgroundUtil;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.common.images.WebImage;

import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCastPlayer extends BasePlayer {

    public interface CastInfoProvider {
        int getStreamType(MediaInfo mediaInfo);
        int getMetadataType(MediaInfo mediaInfo);
        String getContentId(MediaInfo mediaInfo);
        JSONObject getCustomData(MediaInfo mediaInfo);
        String getMimeType(MediaInfo mediaInfo);
        String getStreamingUrl(MediaInfo mediaInfo);
        String getCoverUrl(MediaInfo mediaInfo);
        String getAppId(@NonNull Context context);
    }

    /**
     * Key added to each item's custom data; its value is id + "_" + title, so id 42 and title
     * Intro give 42_Intro.
     */
    private static final String CUSTOM_IDENTIFIER = "custom_identifier";
    private final CastPlayer castPlayer;
    private final CastInfoProvider castInfoProvider;
    /**
     * Start position in milliseconds passed to setMediaItem when the delayed load runs; it is read
     * at that moment, so a value set within the 300 ms delay still applies.
     */
    private long startingPosition;
    private long lastKnownPosition;
    /**
     * Set to true after the first DJ seek in onReady and never cleared here, so later DJ items on
     * the same instance are not seeked again.
     */
    private boolean isDjPositionSet;
    private TimerTask loadTimerTask;
    /**
     * Static, so it is shared by every instance; a scheduled load only proceeds while its item is
     * still the one stored here.
     */
    private static MediaItem pendingMediaItem;

    public CustomCastPlayer(
            Context context,
            ConfigPlayer configPlayer,
            PlaybackStateListener playbackStateListener,
            CastPlayer castPlayer,
            CastInfoProvider castInfoProvider
    ) {
        super(context, configPlayer, playbackStateListener);
        this.castPlayer = castPlayer;
        this.castInfoProvider = castInfoProvider;
    }

    /**
     * Walks session manager, current session, remote client and media info; any missing link
     * throws, and both callers catch and ignore that.
     */
    private JSONObject getCastCurrentCustomData() throws Exception {
        return CastContext
                .getSharedInstance(mContext)
                .getSessionManager()
                .getCurrentCastSession()
                .getRemoteMediaClient()
                .getMediaInfo()
                .getCustomData();
    }

    /**
     * When no identifier can be read, innerId stays null and equals returns false, so the check
     * also fails with no session or with a receiver item that lacks the key.
     */
    private boolean isCastPlayerPlayingCurrentMediaInfo() {
        String innerId = null;
        try {
            innerId = getCastCurrentCustomData().getString(CUSTOM_IDENTIFIER);
        } catch (Exception ignore) {
        }
        return getCurrentInfo() != null && (getCurrentInfo().getId() + "_" + getCurrentInfo().getTitle()).equals(innerId);
    }

    /**
     * Debounces loads: each call cancels the previous task and replaces pendingMediaItem, so calls
     * at 0 ms and 100 ms with a 300 ms delay load only the second item, at 400 ms.
     */
    private void loadItemWithDelay(MediaItem item, long delay) {
        pendingMediaItem = item;
        if (loadTimerTask != null) {
            loadTimerTask.cancel();
        }
        loadTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread, so the load is posted to
                // the UI thread; the identity check drops the item if a newer one was queued
                // meanwhile.
                BackgroundUtil.runOnUiThread(() -> {
                    if (pendingMediaItem == item) {
                        castPlayer.setMediaItem(item, startingPosition);
                    }
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(loadTimerTask, delay);
    }

    @Override
    public Player getExoPlayerInstance(MediaInfo mediaInfo, boolean playWhenReady) {
        // Create metadata
        MediaMetadata movieMetadata = new MediaMetadata(castInfoProvider.getMetadataType(mediaInfo));
        movieMetadata.putString(
                MediaMetadata.KEY_TITLE,
                mediaInfo.getTitle()
        );
        movieMetadata.putString(
                MediaMetadata.KEY_SUBTITLE,
                mediaInfo.getSubtitle()
        );
        movieMetadata.putString(
                MediaMetadata.KEY_ALBUM_ARTIST,
                mediaInfo.getSubtitle());
        movieMetadata.putString(
                MediaMetadata.KEY_ALBUM_TITLE,
                mediaInfo.getAlbum()
        );
        // A bad or null cover URL is logged and the item is sent without an image.
        try {
            movieMetadata.addImage(new WebImage(Uri.parse(castInfoProvider.getCoverUrl(mediaInfo))));
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
        }
        // Create mediaInfo
        JSONObject customData = castInfoProvider.getCustomData(mediaInfo);
        // getCustomData must return a non-null object; only JSONException is caught, so a null
        // would throw NullPointerException out of this method.
        try {
            customData.put(CUSTOM_IDENTIFIER, mediaInfo.getId() + "_" + mediaInfo.getTitle());
        } catch (JSONException e) {
            GeneralLog.e(e);
        }
        String streamUrl = castInfoProvider.getStreamingUrl(mediaInfo);
        com.google.android.gms.cast.MediaInfo castMediaInfo = new com.google.android.gms.cast.MediaInfo
                .Builder(castInfoProvider.getContentId(mediaInfo))
                .setStreamType(castInfoProvider.getStreamType(mediaInfo))
                .setContentType(castInfoProvider.getMimeType(mediaInfo))
                .setCustomData(customData)
                .setMetadata(movieMetadata)
                .setStreamDuration(0)
                .setContentUrl(streamUrl)
                .build();
        // Create media item
        GeneralLog.d(TAG, "CustomData: " + customData);
        GeneralLog.d(TAG, "Streaming URL :" + streamUrl);
        MediaQueueItem mediaItem = new MediaQueueItem.Builder(castMediaInfo).build();
        // Stopping and clearing first keeps the previous item from playing during the load delay.
        castPlayer.stop();
        castPlayer.clearMediaItems();
        // Tries to drop the identifier from the session's current custom data; with no session or
        // media info the exception is ignored.
        try {
            getCastCurrentCustomData().remove(CUSTOM_IDENTIFIER);
        } catch (Exception ignore) {
        }
        // A null stream URL becomes an empty URI; the Cast MediaQueueItem travels as the item's
        // tag.
        MediaItem queueItem = new MediaItem.Builder()
                .setUri(streamUrl == null ? "" : streamUrl)
                .setTag(mediaItem)
                .build();
        castPlayer.setPlayWhenReady(playWhenReady);
        loadItemWithDelay(queueItem, 300);
        return castPlayer;
    }

    public long getLastKnownPosition() {
        return lastKnownPosition;
    }

    public long getStartingPosition() {
        return startingPosition;
    }

    @Override
    public boolean hasMedia() {
        return castPlayer.getCurrentMediaItem() != null;
    }

    public boolean isPlayWhenReady() {
        return castPlayer.getPlayWhenReady();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // An idle receiver that finished or failed the current item is reported as ended
        if (playbackState == Player.STATE_IDLE && isCastPlayerPlayingCurrentMediaInfo()) {
            SessionManager sessionManager = CastContext.getSharedInstance(mContext).getSessionManager();
            // Each link is null-checked; only IDLE_REASON_ERROR or IDLE_REASON_FINISHED remap the
            // state, and other idle reasons pass through unchanged.
            if (sessionManager != null && sessionManager.getCurrentCastSession() != null &&
                    sessionManager.getCurrentCastSession().getRemoteMediaClient() != null &&
                    (sessionManager.getCurrentCastSession().getRemoteMediaClient().getIdleReason() == MediaStatus.IDLE_REASON_ERROR ||
                            sessionManager.getCurrentCastSession().getRemoteMediaClient().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED)) {
                playbackState = Player.STATE_ENDED;
            }
        }
        super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onProgress(long duration, long currentPosition, long secondsListening) {
        super.onProgress(duration, currentPosition, secondsListening);
        lastKnownPosition = currentPosition;
    }

    @Override
    public void onReady() {
        super.onReady();
        // Seeks once, on the first ready DJ item, to minute/60 of the duration: at 15 past the
        // hour with a duration of 3600000 the fraction is 0.25 and the seek goes to 900000.
        if (!isDjPositionSet && getCurrentInfo() != null && getCurrentInfo().getMediaType() == MediaInfo.MediaType.DJ) {
            double riodjTime = (double) Calendar.getInstance().get(Calendar.MINUTE) / 60;
            seekTo(Math.round(getDuration() * riodjTime));
            isDjPositionSet = true;
        }
    }

    @Override
    public void release() {
        // The pending load task is cancelled after stop, so a load still waiting on its timer does
        // not run after release; the listener is removed last.
        stop();
        if (loadTimerTask != null) {
            loadTimerTask.cancel();
        }
        onRelease();
        castPlayer.removeListener(getListener());
    }

    public void setStartingPosition(long startingPosition) {
        this.startingPosition = startingPosition;
    }

    /**
     * Cast playback needs no local source or renderer factory, so both hooks return null.
     */
    @Override
    public MediaSource getMediaSource(@NonNull MediaInfo mediaInfo) throws MalformedURLException {
        return null;
    }

    @Override
    public DefaultRenderersFactory getRender(@NonNull String streamingUrl) throws UnsupportedDrmException {
        return null;
    }
}
