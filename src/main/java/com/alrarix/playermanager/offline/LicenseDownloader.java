package com.alrarix.playermanager.offline;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.playermanager.listeners.DrmCallback;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.utils.BackgroundUtil;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gets, and reads the expiration of, the offline Widevine licenses of downloaded tracks. Licenses
 * are requested from the configured license server through DrmCallback, marked downloadable.
 */
public class LicenseDownloader {

    private static final String TAG = LicenseDownloader.class.getSimpleName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ConfigPlayer configPlayer;

    public LicenseDownloader(@NonNull Context context, @NonNull ConfigPlayer configPlayer) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.configPlayer = configPlayer;
    }

    private OfflineLicenseHelper createHelper(String phonogramId) {
        DefaultHttpDataSource.Factory dataSourceFactory = DataSourceUtil.buildHttpDataSourceFactory(context);
        DefaultDrmSessionManager drmSessionManager = new DefaultDrmSessionManager.Builder()
                .build(new DrmCallback(dataSourceFactory, configPlayer, phonogramId, true));
        return new OfflineLicenseHelper(drmSessionManager, new DrmSessionEventListener.EventDispatcher());
    }

    /**
     * Reads the DASH manifest at uri, then asks the license server for an offline license of its
     * DRM data. The callbacks run on the main thread: the license key set id, or the error.
     */
    public void downloadOfflineLicense(String phonogramId, Uri uri,
                                       @NonNull GenericCallback<byte[]> onSuccess,
                                       @NonNull ErrorCallback onError) {
        EXECUTOR.execute(() -> {
            OfflineLicenseHelper helper = null;
            try {
                DataSource dataSource = DataSourceUtil.buildHttpDataSourceFactory(context).createDataSource();
                DashManifest manifest = DashUtil.loadManifest(dataSource, uri);
                Format format = DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0));
                if (format == null || format.drmInitData == null) {
                    throw new IOException("The manifest of " + phonogramId + " has no DRM data");
                }
                helper = createHelper(phonogramId);
                byte[] keys = helper.downloadLicense(format);
                BackgroundUtil.runOnUiThread(() -> onSuccess.onSuccess(keys));
            } catch (Throwable e) {
                GeneralLog.e(TAG, e);
                BackgroundUtil.runOnUiThread(() -> onError.onError(e));
            } finally {
                if (helper != null) {
                    helper.release();
                }
            }
        });
    }

    /**
     * When the offline license expires, in milliseconds since the epoch: now plus the license
     * duration the DRM reports for the keys. 0 when the keys are missing or cannot be read, so
     * such a license counts as expired.
     */
    public long getLicenseExpirationTimestamp(int phonogramId, @Nullable byte[] offlineLicenseKeys) {
        if (offlineLicenseKeys == null || offlineLicenseKeys.length == 0) {
            return 0L;
        }
        OfflineLicenseHelper helper = null;
        try {
            helper = createHelper(String.valueOf(phonogramId));
            Pair<Long, Long> remaining = helper.getLicenseDurationRemainingSec(offlineLicenseKeys);
            long now = System.currentTimeMillis();
            if (remaining.first >= (Long.MAX_VALUE - now) / 1000L) {
                return Long.MAX_VALUE;
            }
            return now + remaining.first * 1000L;
        } catch (Throwable e) {
            GeneralLog.e(TAG, e);
            return 0L;
        } finally {
            if (helper != null) {
                helper.release();
            }
        }
    }

    public boolean isExpired(long expirationTimestamp) {
        return expirationTimestamp <= System.currentTimeMillis();
    }
}
