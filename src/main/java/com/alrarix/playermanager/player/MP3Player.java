/*
 * Plays a progressive stream, such as an MP3 file, from the media's streaming URL with ExoPlayer's
 * default extractors and extension renderers off. The three-argument constructor passes a null
 * StreamingUrlProvider, in which case the URL is only formatted by UrlUtils. With a provider, the
 * provider's result is parsed as the URI instead.
 */
package com.alrarix.playermanager.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.StreamingUrlProvider;
import com.alrarix.playermanager.utils.UrlUtils;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.net.MalformedURLException;

@SuppressLint("StaticFieldLeak")
public class MP3Player extends BasePlayer{
    private StreamingUrlProvider urlProvider;

    public MP3Player(Context mContext, ConfigPlayer configPlayer, PlaybackStateListener playerListener) {
        this(mContext, configPlayer, playerListener, null);
    }

    @Override
    public MediaSource getMediaSource(@NonNull MediaInfo mediaInfo) throws MalformedURLException {
        // Uses the base class user agent and no transfer listener.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent, null);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Uri uri;
        if (urlProvider != null){
            // The provider maps the raw streaming URL to the one actually played; a null result
            // would make Uri.parse throw.
            uri = Uri.parse(urlProvider.getStreamingUrl(mediaInfo.getUrlStreaming()));
        } else {
            uri = UrlUtils.formatURL(mediaInfo.getUrlStreaming());
        }
        // Each call builds a new factory and source for a single URI.
        return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    @Override
    public DefaultRenderersFactory getRender(String streamingUrl) {
        DefaultRenderersFactory render = new DefaultRenderersFactory(mContext);
        render.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        return render;
    }


    public MP3Player(Context mContext, ConfigPlayer configPlayer, PlaybackStateListener playerListener, StreamingUrlProvider urlProvider) {
        super(mContext, configPlayer, playerListener);
        this.urlProvider = urlProvider;
    }
}
