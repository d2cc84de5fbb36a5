package com.alrarix.downloads;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.offline.LicenseDownloader;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Renews the offline licenses of downloaded tracks that have expired or expire within a day. A
 * renewed license replaces the stored keys; a refused one leaves the track as it is, so it is
 * tried again on the next run.
 */
public class LicenseRenovator {

    private static final String TAG = LicenseRenovator.class.getSimpleName();

    /**
     * License work runs here, one task at a time and never on the main thread.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final int HOURS_BEFORE_EXPIRATION = 24;
    private static final int MAX_LICENSES_PER_RUN = 50;

    private final Context context;

    public LicenseRenovator(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The callback receives how many licenses were due for renewal in this run.
     */
    public void renewDownloadedLicenses(@NonNull GenericCallback<Integer> callback) {
        EXECUTOR.execute(() -> {
            DbInterface downloadsDb = DbInterfaceImpl.getInstance();
            List<TrackVO> tracks = downloadsDb.getNearlyExpiredTracks(TimeUnit.HOURS, HOURS_BEFORE_EXPIRATION, MAX_LICENSES_PER_RUN);
            GeneralLog.d(TAG, tracks.size() + " licenses to renew");
            LicenseDownloader licenseDownloader = new LicenseDownloader(context, PlayerMusicManager.getConfigPlayer(context));
            for (TrackVO track : tracks) {
                if (track.getOriginDownloadUri() == null) {
                    GeneralLog.w(TAG, "Track " + track.getPhonogramId() + " has no download uri");
                    continue;
                }
                licenseDownloader.downloadOfflineLicense(track.getId(), Uri.parse(track.getOriginDownloadUri()), keys -> {
                    track.setOfflineLicenseKeys(keys);
                    downloadsDb.replaceOfflineKeys(track, renewed ->
                            GeneralLog.d(TAG, "License of " + track.getPhonogramId() + (renewed != null ? " renewed" : " not replaced")));
                }, error -> GeneralLog.e(TAG, "License of " + track.getPhonogramId() + " not renewed", new Object[]{error}));
            }
            callback.onSuccess(tracks.size());
        });
    }
}
