/*
 * Listens to a media session's controller and relays metadata and playback-state changes to the
 * listeners held by MediaBrowserHelper, building a one-off command per event for
 * performOnAllCallbacks. When the session is destroyed, it clears the listeners' playback state
 * and tells the helper it is disconnected.
 */
package com.alrarix.service;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;

public class MediaControllerCallback extends MediaControllerCompat.Callback {
    private final String tag = getClass().getSimpleName();

    @NonNull
    private final MediaBrowserHelper mediaBrowserHelper;

    public MediaControllerCallback(@NonNull MediaBrowserHelper mediaBrowserHelper) {
        this.mediaBrowserHelper = mediaBrowserHelper;
    }

    @Override
    public void onMetadataChanged(@Nullable final MediaMetadataCompat metadata) {
        GeneralLog.i(tag, "onMetadataChanged");
        GeneralLog.d(tag, "metadata: "+metadata);
        // The command captures the final metadata, so every listener receives the same object,
        // null included.
        mediaBrowserHelper.performOnAllCallbacks(new CallbackCommand() {
            @Override
            public void perform(@NonNull MediaControllerCompat.Callback callback) {
                callback.onMetadataChanged(metadata);
            }
        });
    }

    @Override
    public void onPlaybackStateChanged(@Nullable final PlaybackStateCompat state) {
        GeneralLog.i(tag, "onPlaybackStateChanged");
        GeneralLog.d(tag, "state: "+state);
        mediaBrowserHelper.performOnAllCallbacks(new CallbackCommand() {
            @Override
            public void perform(@NonNull MediaControllerCompat.Callback callback) {
                callback.onPlaybackStateChanged(state);
            }
        });
    }

    @Override
    public void onSessionDestroyed() {
        GeneralLog.w(tag, "onSessionDestroyed");
        // resetState already sends a null playback state to the listeners, and the next line sends
        // another, so each listener sees null twice before the onDisconnected hook runs.
        mediaBrowserHelper.resetState();
        onPlaybackStateChanged(null);
        mediaBrowserHelper.onDisconnected();
    }
}
