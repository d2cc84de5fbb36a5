/*
 * Builds ExoPlayer sources for network streams: HLS when the media forces it, or when its URL ends
 * in .m3u8 and its player type is HLS. Otherwise it uses a DefaultMediaSourceFactory reading
 * through the podcast download cache. Extension renderers are off. onMetadata forwards the ICY
 * title or station name from the first metadata entry to the metadata change listener.
 */
package com.alrarix.playermanager.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.interfaces.PlayerType;
import com.alrarix.playermanager.offline.DataSourceUtil;
import com.alrarix.playermanager.offline.DownloadManagerUtil;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.UrlUtils;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyHeaders;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import java.net.MalformedURLException;

@SuppressLint("StaticFieldLeak")
public class StreamingPlayer extends BasePlayer {

    public StreamingPlayer(Context mContext, ConfigPlayer configPlayer, PlaybackStateListener playerListener) {
        super(mContext, configPlayer, playerListener);
    }

    private MediaSource getHlsMediaSource(@NonNull String streamingUrl) throws MalformedURLException {
        Uri uri = UrlUtils.formatURL(streamingUrl);
        // The load error policy only logs each retry-count query and keeps the default count.
        HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(DataSourceUtil.buildHttpDataSourceFactory(mContext))
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy() {
                    @Override
                    public int getMinimumLoadableRetryCount(int dataType) {
                        GeneralLog.d(StreamingPlayer.this.TAG, "getMinimumLoadableRetryCount " + dataType);
                        return super.getMinimumLoadableRetryCount(dataType);
                    }
                });
        return hlsMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
    }

    @Override
    public MediaSource getMediaSource(MediaInfo mediaInfo) throws MalformedURLException {
        MediaSource mediaSource;

        // && binds tighter than ||, so isForceHls alone picks HLS; otherwise a URL ending in .m3u8
        // with a non-HLS player type still takes the default path.
        if (mediaInfo.isForceHls() || mediaInfo.getUrlStreaming().endsWith(".m3u8") && mediaInfo.getPlayerType() == PlayerType.HLS) {
            return getHlsMediaSource(mediaInfo.getUrlStreaming());
        } else {
            DefaultHttpDataSource.Factory dataSourceFactory = DataSourceUtil.buildHttpDataSourceFactory(mContext);
            // The HTTP factory is wrapped by the podcast download cache factory before the source
            // factory gets it.
            DataSource.Factory downloadCacheDataSourceFactory = DownloadManagerUtil.buildPodcastDownloadCacheDataSourceFactory(mContext, dataSourceFactory);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // DefaultMediaSourceFactory picks the source type from the formatted URI.
            mediaSource = new DefaultMediaSourceFactory(downloadCacheDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(UrlUtils.formatURL(mediaInfo.getUrlStreaming())));
        }

        return mediaSource;
    }

    @Override
    public DefaultRenderersFactory getRender(@NonNull String streamingUrl) {
        DefaultRenderersFactory render = new DefaultRenderersFactory(mContext);
        render.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        return render;
    }

    @Override
    public void onMetadata(Metadata metadata) {
        super.onMetadata(metadata);
        // Skipped with no listener or empty metadata; only the first entry is examined and later
        // entries are ignored.
        if(onmMetadataChangeListener != null && metadata != null && metadata.length() > 0) {
            Metadata.Entry entry = metadata.get(0);
            // ICY info carries the current stream title, which is sent as the new metadata text.
            if(entry instanceof IcyInfo){
                IcyInfo icyInfo = (IcyInfo) entry;
                GeneralLog.d("IcyInfo", icyInfo.title);
                onmMetadataChangeListener.onStreamingMetadataChange(this, icyInfo.title);
            }else if(entry instanceof IcyHeaders){
                IcyHeaders icyHeaders = (IcyHeaders) entry;
                GeneralLog.d("IcyHeaders", icyHeaders.name);
                onmMetadataChangeListener.onStreamingMetadataChange(this, icyHeaders.name);
            }
        }
    }
}
