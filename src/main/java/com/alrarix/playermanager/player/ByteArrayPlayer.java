/*
 * Plays audio held in memory as a byte array, loaded from a LegacyDownloadManager by an ID carried
 * in the media's streaming URL. getMediaSource marks the player as playing downloaded content,
 * builds a fixed placeholder URI and serves each data-source request from a ByteArrayDataSource
 * over the loaded bytes, which ProgressiveMediaSource then extracts. getRender supplies a
 * renderers factory with extension renderers turned off.
 */
package com.alrarix.playermanager.player;

import android.content.Context;
import android.net.Uri;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.offline.LegacyDownloadManager;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class ByteArrayPlayer extends BasePlayer {

    private LegacyDownloadManager legacyDownloadManager;

    public ByteArrayPlayer(Context context, ConfigPlayer configPlayer,
                           PlaybackStateListener playbackStateListener,
                           LegacyDownloadManager legacyDownloadManager) {
        super(context, configPlayer, playbackStateListener);
        this.legacyDownloadManager = legacyDownloadManager;
    }

    /**
     * java.net.URL rejects unknown schemes unless a handler is given, so BytesHandler lets the
     * bytes URL be built. It is then converted to an Android Uri, and a URISyntaxException is
     * rethrown as MalformedURLException to fit the interface's throws clause.
     */
    private Uri getUri() throws MalformedURLException {
        URL url = null;

        try {
            url = new URL(null, "bytes:///audio", new BytesHandler());
            return Uri.parse(url.toURI().toString());
        } catch (URISyntaxException e) {
            GeneralLog.e(e);
            throw new MalformedURLException("URISyntaxException");
        }
    }

    @Override
    public MediaSource getMediaSource(MediaInfo mediaInfo) throws MalformedURLException {
        setFromDownloaded(true);

        Uri uri = getUri();

        // Runs each time ExoPlayer asks for a data source, so the bytes are looked up again on
        // each request. The streaming URL must parse as a long, otherwise NumberFormatException is
        // thrown.
        DataSource.Factory factory = () -> {
            byte[] sampleData = legacyDownloadManager
                    .findDownloadedBytes(Long.parseLong(mediaInfo.getUrlStreaming()));
            ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(sampleData);
            try {
                byteArrayDataSource.open(new DataSpec(uri));
            } catch (IOException e) {
                // The factory signature allows no checked exceptions, so the IOException is
                // wrapped in an unchecked one.
                throw new IllegalArgumentException(e);
            }
            return byteArrayDataSource;
        };

        // The URI only labels the media item and DataSpec; all data comes from the byte array.
        return new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(uri));
    }

    @Override
    public DefaultRenderersFactory getRender(String url) {
        DefaultRenderersFactory render = new DefaultRenderersFactory(mContext);
        render.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        return render;
    }

    /**
     * Exists only so a URL with this scheme can be built; its connection does nothing, and no data
     * is ever read through it.
     */
    public static class BytesHandler extends URLStreamHandler {

        private BytesHandler() {
        }

        @Override
        public URLConnection openConnection(URL url) throws IOException {
            return new URLConnection(url) {
                @Override
                public void connect() throws IOException {

                }
            };
        }
    }

}
