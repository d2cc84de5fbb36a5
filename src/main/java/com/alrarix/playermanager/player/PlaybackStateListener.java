/*
 * Callbacks through which a player reports progress, state, errors, duration and speed changes to
 * its owner.
 */
package com.alrarix.playermanager.player;

import androidx.annotation.Nullable;

public interface PlaybackStateListener {
    void onProgress(BasePlayer player, long duration, long currentPosition, long secondsListening);

    void onPlaybackStateChange(int playbackState);

    void onError( @Nullable Exception error);

    void onDurationChange(long duration);

    void onPlaybackSpeedChange(final float speed);
}
