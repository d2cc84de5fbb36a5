/*
 * Builds Widevine-protected DASH media sources for ExoPlayer. getMediaSource takes the offline
 * path when offline license keys are set and non-empty, and otherwise the streaming path through a
 * least-recently-used cache. Both paths build a multi-session DefaultDrmSessionManager, optionally
 * forced to security level L3, and wrap the manifest URI with getMediaItem. The offline path also
 * switches the manager to playback of the stored key set. setOfflineLicenseKeys and
 * setOriginDownloadUri only affect later getMediaSource calls.
 */
package com.alrarix.playermanager.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.listeners.DrmCallback;
import com.alrarix.playermanager.offline.DataSourceUtil;
import com.alrarix.playermanager.offline.DownloadManagerUtil;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.PlayerUtils;
import com.alrarix.playermanager.utils.TransferCallback;
import com.alrarix.playermanager.utils.UrlUtils;
import com.example.playermanager.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.net.MalformedURLException;

@SuppressLint("StaticFieldLeak")
public class DASHPlayer extends BasePlayer {
    /**
     * Non-empty keys select the offline path and are also set as the DRM key set id on every
     * MediaItem built here.
     */
    private byte[] offlineLicenseKeys;
    private final TransferCallback callback;
    /**
     * Overrides the manifest URI on the offline path; null or empty falls back to the configured
     * DASH URL.
     */
    private String originDownloadUri;

    public DASHPlayer(Context mContext, ConfigPlayer configPlayer, PlaybackStateListener playerListener, TransferCallback callback){
        super(mContext, configPlayer, playerListener);
        this.callback = callback;
    }

    private MediaSource getCacheMediaSource(String phonogramId, boolean forceLV3) throws MalformedURLException {
        DataSource.Factory dataSourceFactory = new DataSourceUtil.LeastRecentlyUsedCacheDataSourceFactory(mContext, callback);
        // The manifest URI is the configured DASH URL with query parameters built from the id and
        // config.
        Uri uri = UrlUtils.formatURL(configPlayer.getUrlDash(), UrlUtils.getQueryParameters(phonogramId, configPlayer));
        // License requests go through DrmCallback over an HTTP factory carrying the app's user
        // agent string.
        DrmCallback drmCallback = new DrmCallback(
                new DefaultHttpDataSource.Factory().setUserAgent(
                        Util.getUserAgent(
                                mContext,
                                mContext.getString(R.string.user_agent)
                        )
                ),
                configPlayer,
                phonogramId,
                false
        );
        DefaultDrmSessionManager.Builder drmSessionManagerBuilder = new DefaultDrmSessionManager.Builder();
        // With forceLV3 the framework MediaDrm gets its securityLevel property set to L3 before
        // the manager uses it; otherwise the builder's default provider is kept.
        if(forceLV3){
            drmSessionManagerBuilder.setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, uuid -> {
                ExoMediaDrm mediaDrm = FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(uuid);
                mediaDrm.setPropertyString("securityLevel", "L3");
                return mediaDrm;
            });
        }
        drmSessionManagerBuilder.setMultiSession(true);
        DefaultDrmSessionManager defaultDrmSessionManager = drmSessionManagerBuilder.build(drmCallback);
        DashMediaSource.Factory sourceFactory = new DashMediaSource.Factory(dataSourceFactory);
        // The provider ignores the media item and returns this one manager for every item the
        // factory creates.
        sourceFactory.setDrmSessionManagerProvider(mediaItem -> defaultDrmSessionManager);
        return sourceFactory.createMediaSource(getMediaItem(uri));
    }

    private MediaSource getDownloadMediaSource(String phonogramId, boolean forceLV3, byte[] offlineLicenseKeys) throws MalformedURLException {
        Uri uri;
        if(originDownloadUri == null || originDownloadUri.isEmpty()) {
            uri = UrlUtils.formatURL(configPlayer.getUrlDash(), UrlUtils.getQueryParameters(phonogramId, configPlayer));
        } else {
            uri = Uri.parse(originDownloadUri);
        }
        // Marked as downloaded before the source is built, even when the URI came from config.
        setFromDownloaded(true);
        DefaultHttpDataSource.Factory dataSourceFactory = DataSourceUtil.buildHttpDataSourceFactory(mContext);
        DataSource.Factory downloadCacheDataSourceFactory = DownloadManagerUtil.buildDownloadCacheDataSourceFactory(mContext, dataSourceFactory);
        DashMediaSource.Factory sourceFactory = new DashMediaSource.Factory(downloadCacheDataSourceFactory);
        // Licenses are requested from the configured license URL over the same HTTP factory used
        // for downloads.
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(PlayerUtils.getLicense(configPlayer), dataSourceFactory);
        DefaultDrmSessionManager.Builder drmSessionManagerBuilder = new DefaultDrmSessionManager.Builder();
        if(forceLV3){
            drmSessionManagerBuilder.setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, uuid -> {
                ExoMediaDrm mediaDrm = FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(uuid);
                mediaDrm.setPropertyString("securityLevel", "L3");
                return mediaDrm;
            });
        }
        drmSessionManagerBuilder.setMultiSession(true);
        DefaultDrmSessionManager defaultDrmSessionManager = drmSessionManagerBuilder.build(drmCallback);
        // MODE_PLAYBACK with the stored key set makes the manager play from those offline keys; it
        // is set before the manager is given to the factory.
        defaultDrmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, offlineLicenseKeys);
        sourceFactory.setDrmSessionManagerProvider(mediaItem -> defaultDrmSessionManager);
        return sourceFactory.createMediaSource(getMediaItem(uri));
    }

    private MediaItem getMediaItem(@NonNull Uri uri) {
        // Used by both paths, so the key set id, Widevine UUID and license URL are attached to the
        // item whichever path built it.
        return new MediaItem.Builder()
                .setDrmKeySetId(offlineLicenseKeys)
                .setUri(uri)
                .setDrmUuid(C.WIDEVINE_UUID)
                .setDrmLicenseUri(PlayerUtils.getLicense(configPlayer))
                .build();
    }

    @Override
    public MediaSource getMediaSource(@NonNull MediaInfo mediaInfo) throws MalformedURLException {
        // A null or zero-length array takes the streaming path.
        if (offlineLicenseKeys != null && offlineLicenseKeys.length > 0) {
            return getDownloadMediaSource(mediaInfo.getUrlStreaming(), configPlayer.forceUseLV3(), offlineLicenseKeys);
        } else {
            return getCacheMediaSource(mediaInfo.getUrlStreaming(), configPlayer.forceUseLV3());
        }
    }

    @Override
    public DefaultRenderersFactory getRender(@NonNull String streamingUrl) throws UnsupportedDrmException {
        DefaultRenderersFactory render = new DefaultRenderersFactory(mContext);
        // Extension renderers are enabled here, while MP3Player and StreamingPlayer turn them off.
        render.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        return render;
    }

    public void setOfflineLicenseKeys(byte[] offlineLicenseKeys) {
        this.offlineLicenseKeys = offlineLicenseKeys;
    }

    public void setOriginDownloadUri(String originDownloadUri) {
        this.originDownloadUri = originDownloadUri;
    }
}
