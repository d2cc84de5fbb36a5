/*
 * Contract each BasePlayer subclass fulfils: getMediaSource builds the ExoPlayer media source for
 * a MediaInfo and getRender supplies the renderers factory for a stream URL, both used by
 * getExoPlayerInstance.
 */
package com.alrarix.playermanager.player;

import androidx.annotation.NonNull;

import com.alrarix.playermanager.interfaces.MediaInfo;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;

import java.net.MalformedURLException;

public interface BasePlayerInterface {
    MediaSource getMediaSource(@NonNull MediaInfo mediaInfo) throws MalformedURLException;

    DefaultRenderersFactory getRender(@NonNull String url) throws UnsupportedDrmException;
}
