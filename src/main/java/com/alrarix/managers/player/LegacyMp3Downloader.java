/*
 * Queues track downloads and runs them one at a time on a single-thread executor. download()
 * appends to the queue, and maybeStartNextDownload moves the head into activeDownload only when
 * nothing is active. runDownload streams the track's URL into a ".part" file, renames it into
 * place, clears activeDownload under the lock, reports the outcome on the UI thread and then
 * starts the next entry. The queue and activeDownload are shared between caller threads and the
 * worker and guarded by this object's monitor. Cancelling sets a volatile flag that the copy loop
 * checks between reads, and isServiceBound stays false until start() runs.
 */
package com.alrarix.managers.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.offline.DataSourceUtil;
import com.alrarix.playermanager.offline.DownloadListener;
import com.alrarix.playermanager.offline.LegacyDownloadManager;
import com.alrarix.playermanager.offline.TrackDownloader;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.StreamingUrlProvider;
import com.alrarix.utils.BackgroundUtil;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads tracks as MP3 files, for devices that cannot keep DRM licenses. One track is
 * downloaded at a time; a finished track gets an empty key array, which marks an MP3 download.
 */
public class LegacyMp3Downloader implements TrackDownloader {

    private static final String TAG = LegacyMp3Downloader.class.getSimpleName();
    /**
     * Size of each read and write in the copy loop: 16 * 1024 = 16384 bytes.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    private final Context context;
    private final LegacyDownloadManager legacyDownloadManager;
    private final StreamingUrlProvider urlProvider;
    /**
     * One worker thread, so runDownload calls never overlap even if two were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Waiting downloads in arrival order, read and changed only while holding this object's lock.
     */
    private final LinkedList<PendingDownload> enqueuedDownloads = new LinkedList<>();
    /**
     * The download the worker is running, or null; while it is non-null, maybeStartNextDownload
     * starts nothing.
     */
    private PendingDownload activeDownload;
    private OnServiceConnectedListener onServiceConnectedListener;
    /**
     * Set only by start(); isServiceBound returns it.
     */
    private boolean started;

    private static class PendingDownload {
        final TrackVO trackVO;
        final DownloadListener listener;
        /**
         * Volatile because caller threads set it under the lock while the worker reads it in the
         * copy loop without the lock.
         */
        volatile boolean canceled;

        PendingDownload(TrackVO trackVO, DownloadListener listener) {
            this.trackVO = trackVO;
            this.listener = listener;
        }
    }

    public LegacyMp3Downloader(@NonNull Context context, @NonNull ConfigPlayer configPlayer, @NonNull LegacyDownloadManager legacyDownloadManager) {
        // Keeps the application context when there is one, so the downloader does not hold the
        // caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.legacyDownloadManager = legacyDownloadManager;
        this.urlProvider = new AkamaiUrlProvider(configPlayer, DownloadConfigUtil.getDownloadConfig(this.context));
    }

    @Override
    public synchronized void download(TrackVO trackVO, DownloadListener downloadListener) {
        // A track already active or queued is queued again; callers can check isAlreadyEnqueued
        // first.
        enqueuedDownloads.add(new PendingDownload(trackVO, downloadListener));
        maybeStartNextDownload();
    }

    private synchronized void maybeStartNextDownload() {
        // Returns when a download is running or nothing waits, so calling it extra times is
        // harmless.
        if (activeDownload != null || enqueuedDownloads.isEmpty()) {
            return;
        }
        // activeDownload is set under the lock before the task is handed off, so a concurrent
        // download() call sees it non-null and does not start a second one.
        activeDownload = enqueuedDownloads.poll();
        // A local copy goes to the task because the field is cleared when the download ends.
        final PendingDownload download = activeDownload;
        executor.execute(() -> runDownload(download));
    }

    private void runDownload(PendingDownload download) {
        BackgroundUtil.runOnUiThread(download.listener::onDownloadStarted);
        long phonogramId = download.trackVO.getPhonogramId();
        File file = LegacyDownloadManagerImp.getFile(context, phonogramId);
        // Bytes go to a sibling file, for example "X" becomes "X.part", so the final path only
        // exists once a download is complete.
        File partFile = new File(file.getPath() + ".part");
        Throwable error = null;
        try {
            Uri uri = Uri.parse(urlProvider.getStreamingUrl(download.trackVO.getUrlStreaming()));
            DataSource dataSource = DataSourceUtil.buildHttpDataSourceFactory(context).createDataSource();
            // The try-with-resources closes both streams before the rename below runs.
            try (DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, new DataSpec(uri));
                 FileOutputStream outputStream = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // The flag is checked before each read, so a cancel stops the copy once the
                // current read returns; read gives -1 at the end of the stream.
                while (!download.canceled && (read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }
            // A cancelled download skips the rename, and a rename that reports false becomes an
            // IOException.
            if (!download.canceled && !partFile.renameTo(file)) {
                throw new IOException("Could not save " + file);
            }
        } catch (Throwable e) {
            // Any Throwable is kept and reported below rather than thrown on the worker thread.
            error = e;
        } finally {
            // After a good rename the part file is gone, so this only removes partial data left by
            // a cancel or a failure.
            if (partFile.exists() && !partFile.delete()) {
                GeneralLog.w(TAG, "Could not delete " + partFile);
            }
        }

        final Throwable failure = error;
        synchronized (this) {
            // Clears the field only if it still holds this download.
            if (activeDownload == download) {
                activeDownload = null;
            }
        }
        // Cancel wins over failure: a cancelled download that also threw reports only
        // onDownloadCanceled, and the manager deletes that id.
        if (download.canceled) {
            legacyDownloadManager.delete(phonogramId);
            BackgroundUtil.runOnUiThread(download.listener::onDownloadCanceled);
        } else if (failure != null) {
            GeneralLog.e(TAG, failure);
            BackgroundUtil.runOnUiThread(() -> download.listener.onDownloadFailed(failure));
        } else {
            // The keys are set before the completion is posted, so the listener sees them.
            download.trackVO.setOfflineLicenseKeys(new byte[0]);
            BackgroundUtil.runOnUiThread(download.listener::onDownloadCompleted);
        }
        // Runs on the worker after activeDownload was cleared; the next download is queued on the
        // executor and starts once this task returns.
        maybeStartNextDownload();
    }

    @Override
    public synchronized void removeDownload(TrackVO trackVO) {
        // Cancels, then deletes under the same lock; for the active track the worker calls delete
        // again once it sees the flag.
        cancelDownload(trackVO.getPhonogramId());
        legacyDownloadManager.delete(trackVO.getPhonogramId());
    }

    @Override
    public synchronized boolean isAlreadyEnqueued(TrackVO trackVO) {
        // Matches by phonogram id, checking the active download first and then the queue.
        if (activeDownload != null && activeDownload.trackVO.getPhonogramId() == trackVO.getPhonogramId()) {
            return true;
        }
        for (PendingDownload download : enqueuedDownloads) {
            if (download.trackVO.getPhonogramId() == trackVO.getPhonogramId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void cancelDownload(int phonoId) {
        if (activeDownload != null && activeDownload.trackVO.getPhonogramId() == phonoId) {
            // The active download is only flagged; its onDownloadCanceled comes later from
            // runDownload.
            activeDownload.canceled = true;
        }
        // Iterates over a copy so that removing entries does not break the loop.
        for (PendingDownload download : new ArrayList<>(enqueuedDownloads)) {
            if (download.trackVO.getPhonogramId() == phonoId) {
                enqueuedDownloads.remove(download);
                // Queued matches are removed and notified at once; with duplicates, each one is
                // notified.
                BackgroundUtil.runOnUiThread(download.listener::onDownloadCanceled);
            }
        }
    }

    /**
     * A snapshot taken under the lock, so the id lookups below can loop without holding it.
     */
    private synchronized List<PendingDownload> allDownloads() {
        List<PendingDownload> downloads = new ArrayList<>();
        if (activeDownload != null) {
            downloads.add(activeDownload);
        }
        downloads.addAll(enqueuedDownloads);
        return downloads;
    }

    @Override
    public List<Integer> getPhonogramIdsByPlaylistId(int plistId) {
        List<Integer> ids = new ArrayList<>();
        for (PendingDownload download : allDownloads()) {
            if (download.trackVO.getPlaylistId() == plistId) {
                ids.add(download.trackVO.getPhonogramId());
            }
        }
        return ids;
    }

    @Override
    public List<Integer> getPhonogramIdsByAlbumId(String albumId) {
        // A null or empty album id matches nothing and gives an immutable empty list.
        if (albumId == null || albumId.isEmpty()) {
            return Collections.emptyList();
        }
        List<Integer> ids = new ArrayList<>();
        for (PendingDownload download : allDownloads()) {
            if (albumId.equals(download.trackVO.getAlbumId())) {
                ids.add(download.trackVO.getPhonogramId());
            }
        }
        return ids;
    }

    @Override
    public synchronized List<Long> getActiveDownloadIds() {
        List<Long> ids = new ArrayList<>();
        if (activeDownload != null) {
            // Holds at most one id, widened to long.
            ids.add((long) activeDownload.trackVO.getPhonogramId());
        }
        return ids;
    }

    @Override
    public synchronized boolean isDownloading() {
        return activeDownload != null || !enqueuedDownloads.isEmpty();
    }

    @Override
    public synchronized void stopDownloads() {
        // Queued entries are notified and dropped, while the active one is only flagged, so
        // isDownloading stays true until its loop ends.
        for (PendingDownload download : enqueuedDownloads) {
            BackgroundUtil.runOnUiThread(download.listener::onDownloadCanceled);
        }
        enqueuedDownloads.clear();
        if (activeDownload != null) {
            activeDownload.canceled = true;
        }
    }

    @Override
    public void deleteAllDownloadsFromDisk() {
        // Only disk data is deleted here; the queue and the active download are left as they are.
        legacyDownloadManager.deleteAll();
    }

    @Override
    public void setOnServiceConnectedListener(OnServiceConnectedListener listener) {
        // start() calls this listener only if it is already set, so one set after start() is not
        // called here.
        this.onServiceConnectedListener = listener;
    }

    /**
     * Nothing needs to connect, so the downloader is ready at once.
     */
    @Override
    public void start() {
        started = true;
        if (onServiceConnectedListener != null) {
            onServiceConnectedListener.onServiceConnected();
        }
    }

    @Override
    public boolean isServiceBound() {
        return started;
    }
}
