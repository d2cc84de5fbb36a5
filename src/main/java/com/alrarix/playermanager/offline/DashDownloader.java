/*
 * Downloads tracks for offline use as DASH streams through the download service. download builds a
 * stream URI from the config and phonogram id and queues it. maybeStartNextDownload moves queued
 * entries to an active list of at most two and fetches an offline license for each. It then
 * prepares the stream with DownloadHelper and sends an add request carrying the license key set
 * id. The download manager listener that start registers takes finished, failed, stopped or
 * removed downloads off the active list, tells their DownloadListener and refills the free slot.
 */
package com.alrarix.playermanager.offline;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.TrackVO;
import com.alrarix.models.exceptions.PhonogramTakedownException;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.UrlUtils;
import com.alrarix.playermanager.utils.Utils;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Requirements;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

import unnamed.DownloadManagerListenerEvents;

public class DashDownloader implements TrackDownloader {

    private static final String TAG = DashDownloader.class.getSimpleName();
    /**
     * Static, so each new instance overwrites the value set by the one before.
     */
    public static PendingIntent notificationPendingIntent;
    private final Context context;
    private final ConfigPlayer configPlayer;
    /**
     * Downloads waiting for a slot, in arrival order; maybeStartNextDownload takes them from the
     * head.
     */
    private final LinkedList<CustomDownload> enqueuedDownloads;
    /**
     * Downloads holding a slot, from the license fetch until a terminal state is reported or they
     * are canceled; the license callbacks test membership here to tell whether a download was
     * canceled meanwhile.
     */
    private final LinkedList<CustomDownload> activeDownloads;
    private final LicenseDownloader licenseDownloader;
    private final ForegroundProvider foregroundProvider;
    /**
     * Set by start once the download manager listener is added; isServiceBound reports it.
     */
    private boolean isDownloadManagerReady;

    private MediaDownloader.OnServiceConnectedListener onServiceConnectedListener;

    public DashDownloader(Context context, ConfigPlayer configPlayer, PendingIntent notificationPendingIntent, ForegroundProvider foregroundProvider) {
        this.context = context;
        this.configPlayer = configPlayer;
        enqueuedDownloads = new LinkedList<>();
        activeDownloads = new LinkedList<>();
        DashDownloader.notificationPendingIntent = notificationPendingIntent;
        licenseDownloader = new LicenseDownloader(context, configPlayer);
        this.foregroundProvider = foregroundProvider;
    }

    /**
     * Linear scan returning the first entry with that phonogram id, or null when none matches.
     */
    @Nullable
    private static CustomDownload findDownloadByPhonogramId(final int id, List<CustomDownload> list) {
        for (CustomDownload customDownload : list) {
            if (id == customDownload.trackVO.getPhonogramId()) {
                return customDownload;
            }
        }
        return null;
    }

    /**
     * Matches by Uri.equals against each entry's stream URI; the first match wins and null means
     * none.
     */
    @Nullable
    private static CustomDownload findDownloadByUri(Uri uri, List<CustomDownload> list) {
        for (CustomDownload customDownload : list) {
            if (uri.equals(customDownload.uri)) {
                return customDownload;
            }
        }
        return null;
    }

    private DownloadManager.Listener getDownloadListener() {
        return new DownloadManager.Listener() {
            @Override
            public void onInitialized(DownloadManager downloadManager) {
                DownloadManagerListenerEvents.onInitialized(this, downloadManager);
            }

            @Override
            public void onDownloadChanged(DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
                // Events for downloads not in the active list, such as ones cancelDownload already
                // took off it, only log a warning, so their listener is not told twice.
                final CustomDownload dm = findDownloadByUri(download.request.uri, activeDownloads);
                if (dm == null) {
                    GeneralLog.w(TAG, "Download not found in queue");
                } else {
                    GeneralLog.d(TAG, dm.trackVO.getName() + " download state: " + download.state);
                    switch (download.state) {
                        case Download.STATE_COMPLETED:
                            activeDownloads.remove(dm);
                            // The stream URI is kept on the track so removeDownload can later
                            // remove the stored download by it.
                            dm.trackVO.setOriginDownloadUri(dm.uri.toString());
                            dm.listener.onDownloadCompleted();
                            maybeStartNextDownload();
                            break;
                        case Download.STATE_FAILED:
                            activeDownloads.remove(dm);
                            // When the manager gives no exception, a generic one naming the
                            // failure reason code is passed instead.
                            dm.listener.onDownloadFailed(finalException == null ? new Exception("Failure reason: " + download.failureReason) : finalException);
                            maybeStartNextDownload();
                            break;
                        // Both stopped and removing states reach the listener as a cancellation.
                        case Download.STATE_STOPPED:
                        case Download.STATE_REMOVING:
                            activeDownloads.remove(dm);
                            dm.listener.onDownloadCanceled();
                            maybeStartNextDownload();
                            break;
                        default:
                            // Other states need no handling
                    }
                }
            }

            @Override
            public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
                DownloadManagerListenerEvents.onDownloadRemoved(this, downloadManager, download);
            }

            @Override
            public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
                DownloadManagerListenerEvents.onDownloadsPausedChanged(this, downloadManager, downloadsPaused);
            }

            @Override
            public void onIdle(DownloadManager downloadManager) {
                GeneralLog.d(TAG, "onIdle");
            }

            @Override
            public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
                DownloadManagerListenerEvents.onRequirementsStateChanged(this, downloadManager, requirements, notMetRequirements);
            }

            @Override
            public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
                DownloadManagerListenerEvents.onWaitingForRequirementsChanged(this, downloadManager, waitingForRequirements);
            }
        };
    }

    private void launchRemoveAction(@NonNull final Uri uri) {
        // The URI string serves as the download id in the service; the flag tells the service
        // whether to start in the foreground.
        DownloadService.sendRemoveDownload(context, PlayerDownloadService.class, uri.toString(), foregroundProvider.isAppOnForeground());
    }

    /**
     * Prepares the stream with an HTTP data source so a download request can be built; on failure
     * the entry leaves the active list, its listener gets the error and the next queued download
     * may start.
     */
    private void requestDownload(final CustomDownload customDownload) {
        DownloadHelper downloadHelper =
                DownloadHelper.forMediaItem(
                        context,
                        MediaItem.fromUri(customDownload.uri),
                        new DefaultRenderersFactory(context),
                        DataSourceUtil.buildHttpDataSourceFactory(context));

        downloadHelper.prepare(
                new DownloadHelper.Callback() {
                    @Override
                    public void onPrepared(DownloadHelper helper) {
                        // A null name becomes empty; its bytes, in the default charset, become the
                        // request's data.
                        String name = customDownload.trackVO.getName() != null
                                ? customDownload.trackVO.getName() : "";

                        // The license keys stored by the license callback in
                        // maybeStartNextDownload are attached here as the key set id, so this must
                        // run after that callback.
                        DownloadRequest downloadRequest = helper.getDownloadRequest(name.getBytes())
                                .copyWithKeySetId(customDownload.trackVO.getOfflineLicenseKeys());

                        requestDownload(downloadRequest);
                        // Released once the request is built; onPrepareError releases it as well.
                        downloadHelper.release();
                    }

                    @Override
                    public void onPrepareError(DownloadHelper helper, IOException e) {
                        helper.release();
                        activeDownloads.remove(customDownload);
                        customDownload.listener.onDownloadFailed(e);
                        maybeStartNextDownload();
                    }
                });
    }

    @Override
    public synchronized void cancelDownload(final int phonogramId) {
        GeneralLog.d(TAG, "cancelDownload " + phonogramId);
        CustomDownload customDownload = findDownloadByPhonogramId(phonogramId, activeDownloads);
        if (customDownload != null) {
            GeneralLog.d(TAG, "Canceling active download");
            launchRemoveAction(customDownload.uri);
            activeDownloads.remove(customDownload);
            customDownload.listener.onDownloadCanceled();

        } else {
            customDownload = findDownloadByPhonogramId(phonogramId, enqueuedDownloads);
            if (customDownload != null) {
                GeneralLog.d(TAG, "Canceling enqueued download");
                launchRemoveAction(customDownload.uri);
                enqueuedDownloads.remove(customDownload);
                customDownload.listener.onDownloadCanceled();
            }
        }
    }

    @Override
    public synchronized void deleteAllDownloadsFromDisk() {
        // Asks the service to remove every download it holds; the in-memory lists are left as they
        // are.
        DownloadService.sendRemoveAllDownloads(context, PlayerDownloadService.class, foregroundProvider.isAppOnForeground());
    }

    @Override
    public synchronized void download(TrackVO trackVO, final DownloadListener listener) {
        Uri uri;
        try {
            // The URI joins the config's DASH base URL with query parameters for the phonogram id;
            // a malformed result fails the listener at once and nothing is queued.
            uri = UrlUtils.formatURL(configPlayer.getUrlDash(), UrlUtils.getQueryParameters(String.valueOf(trackVO.getPhonogramId()), configPlayer));
        } catch (MalformedURLException e) {
            GeneralLog.e(e);
            listener.onDownloadFailed(e);
            return;
        }
        // No duplicate check is made here; isAlreadyEnqueued offers that test.
        enqueuedDownloads.add(new CustomDownload(uri, trackVO, listener));
        maybeStartNextDownload();
    }

    @Override
    public synchronized List<Long> getActiveDownloadIds() {
        List<Long> ids = new ArrayList<>();
        for (CustomDownload d : activeDownloads) {
            // The int phonogram id is widened to long.
            ids.add((long) d.trackVO.getPhonogramId());
        }
        return ids;
    }

    @Override
    public synchronized List<Integer> getPhonogramIdsByAlbumId(final String albumId) {
        // A null or empty album id yields an empty, immutable list without scanning.
        if (albumId == null || albumId.isEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> ids = new ArrayList<>();

        // Active matches come before queued ones in the result.
        for (CustomDownload d : activeDownloads) {
            if (albumId.equals(d.trackVO.getAlbumId())) {
                ids.add(d.trackVO.getPhonogramId());
            }
        }

        for (CustomDownload d : enqueuedDownloads) {
            if (albumId.equals(d.trackVO.getAlbumId())) {
                ids.add(d.trackVO.getPhonogramId());
            }
        }

        return ids;
    }

    @Override
    public synchronized List<Integer> getPhonogramIdsByPlaylistId(final int playlistId) {
        List<Integer> ids = new ArrayList<>();

        for (CustomDownload d : activeDownloads) {
            if (d.trackVO.getPlaylistId() == playlistId) {
                ids.add(d.trackVO.getPhonogramId());
            }
        }

        for (CustomDownload d : enqueuedDownloads) {
            if (d.trackVO.getPlaylistId() == playlistId) {
                ids.add(d.trackVO.getPhonogramId());
            }
        }

        return ids;
    }

    @Override
    public boolean isAlreadyEnqueued(TrackVO trackVO) {
        try {
            for (CustomDownload cd : activeDownloads) {
                if (cd.trackVO.getPhonogramId() == trackVO.getPhonogramId()) {
                    return true;
                }
            }
            for (CustomDownload cd : enqueuedDownloads) {
                if (cd.trackVO.getPhonogramId() == trackVO.getPhonogramId()) {
                    return true;
                }
            }
        } catch (ConcurrentModificationException e) {
            GeneralLog.e(e);
        }
        return false;
    }

    @Override
    public synchronized boolean isDownloading() {
        // True while anything waits or runs; stopDownloads makes it false by clearing both lists.
        return activeDownloads.size() > 0 || enqueuedDownloads.size() > 0;
    }

    @Override
    public boolean isServiceBound() {
        return isDownloadManagerReady;
    }

    /**
     * Fills free slots from the queue head until two are active or the queue is empty. For
     * example, with one active and three queued, one is promoted and the loop stops with two
     * active and two queued. Callbacks that free a slot call back in here.
     */
    public synchronized void maybeStartNextDownload() {
        GeneralLog.d(TAG, "maybeStartNextDownload. Active: " + activeDownloads.size() + ", Pending: " + enqueuedDownloads.size());
        // At most two downloads run at the same time
        while (activeDownloads.size() < 2 && !enqueuedDownloads.isEmpty()) {
            // Checked on each pass: in the background under background restrictions, the whole
            // queue is canceled through stopDownloads instead.
            if (!Utils.isAppOnForeground(context) && Utils.isBackgroundRestricted(context)) {
                GeneralLog.e(TAG, "Downloads stopped due background restrictions");
                stopDownloads();
                return;
            }

            GeneralLog.d(TAG, "Starting next download");
            final CustomDownload download = enqueuedDownloads.poll();
            // The loop condition ensures the queue is not empty, so poll returns an entry.
            if (download != null) {
                activeDownloads.add(download);
            } else {
                throw new IllegalStateException("Couldn't retrieve downloads queue head");
            }
            // The listener hears of the start before the license is fetched, so a license failure
            // still follows a start event.
            download.listener.onDownloadStarted();

            licenseDownloader.downloadOfflineLicense(String.valueOf(download.trackVO.getPhonogramId()), download.uri, licenseKeys -> {
                // The license may arrive after the download was canceled; only entries still
                // active go on to the actual download.
                if (activeDownloads.contains(download)) {
                    // Stored on the track before requestDownload reads them for the key set id.
                    download.trackVO.setOfflineLicenseKeys(licenseKeys);
                    requestDownload(download);
                } else {
                    GeneralLog.d(TAG, "Download canceled while obtaining license");
                }
            }, error -> {
                if (activeDownloads.contains(download)) {
                    if (Utils.isDownloadPermissionError(error)) {
                        // A permission error is wrapped with the phonogram id as a takedown
                        // exception before reaching the listener.
                        error = new PhonogramTakedownException(error, download.trackVO.getPhonogramId());
                    }
                    download.listener.onDownloadFailed(error);
                    activeDownloads.remove(download);
                    // Refills the slot this failure freed.
                    maybeStartNextDownload();
                } else {
                    GeneralLog.d("Download canceled while obtaining license");
                }
            });
        }
    }

    /**
     * Like cancelDownload, except that a queued entry is only dropped, with no remove sent. It
     * then also asks the service to remove the URI stored when the track completed, which reaches
     * downloads no longer in either list, and finally refills free slots.
     */
    @Override
    public synchronized void removeDownload(TrackVO trackVO) {
        CustomDownload customDownload = findDownloadByPhonogramId(trackVO.getPhonogramId(), activeDownloads);
        if (customDownload != null) {
            GeneralLog.d("Canceling active download");
            launchRemoveAction(customDownload.uri);
            activeDownloads.remove(customDownload);
            customDownload.listener.onDownloadCanceled();
        } else {
            customDownload = findDownloadByPhonogramId(trackVO.getPhonogramId(), enqueuedDownloads);
            if (customDownload != null) {
                GeneralLog.d("Canceling enqueued download");
                enqueuedDownloads.remove(customDownload);
                customDownload.listener.onDownloadCanceled();
            }
        }

        try {
            // Any exception from parsing the stored URI or sending the removal is logged and
            // skipped.
            Uri uri = Uri.parse(trackVO.getOriginDownloadUri());
            launchRemoveAction(uri);
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        maybeStartNextDownload();
    }

    @Override
    public void setOnServiceConnectedListener(final MediaDownloader.OnServiceConnectedListener listener) {
        this.onServiceConnectedListener = listener;
    }

    @Override
    public void start() {
        // The listener is added and readiness set only after
        // DownloadManagerUtil.migrateActionFileDownloads calls back; until then isServiceBound is
        // false.
        DownloadManagerUtil.migrateActionFileDownloads(context, () -> {
            DownloadManagerUtil.getDownloadManager(context).addListener(getDownloadListener());
            isDownloadManagerReady = true;

            // Read once into a local so the null check and the call see the same listener.
            MediaDownloader.OnServiceConnectedListener listener = onServiceConnectedListener;
            if (listener != null) {
                listener.onServiceConnected();
            }
        });
    }

    /**
     * Every queued and active listener is told it was canceled, and both lists are emptied. Every
     * download in the service (a null id means all) is then given a stop reason, which holds it
     * stopped until it is added again, but only while in the foreground or not
     * background-restricted.
     */
    @Override
    public synchronized void stopDownloads() {
        for (CustomDownload vo : enqueuedDownloads) {
            vo.listener.onDownloadCanceled();
        }
        for (CustomDownload vo : activeDownloads) {
            vo.listener.onDownloadCanceled();
        }
        enqueuedDownloads.clear();
        activeDownloads.clear();
        if (Utils.isAppOnForeground(context) || !Utils.isBackgroundRestricted(context)) {
            try {
                DownloadService.sendSetStopReason(context, PlayerDownloadService.class, null, DownloadManagerUtil.STOP_REASON_STOPPED, foregroundProvider.isAppOnForeground());
            } catch (Exception e) {
                GeneralLog.i(TAG, e);
            }
        }
    }

    /**
     * Hands a built request to the download service; the flag again follows the app's foreground
     * state.
     */
    private void requestDownload(DownloadRequest downloadRequest) {
        DownloadService.sendAddDownload(context, PlayerDownloadService.class, downloadRequest, foregroundProvider.isAppOnForeground());
    }

    /**
     * Ties a stream URI, its track and its listener together; with no equals override, list
     * contains and remove match the exact instance.
     */
    public static class CustomDownload {
        public Uri uri;
        public TrackVO trackVO;
        public DownloadListener listener;

        public CustomDownload(Uri uri, TrackVO trackVO, DownloadListener listener) {
            this.uri = uri;
            this.trackVO = trackVO;
            this.listener = listener;
        }
    }
}
