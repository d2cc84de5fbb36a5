/*
 * Queues podcast episode downloads and hands them to PodcastDownloadService one at a time.
 * download parses the episode's streaming URL and appends it to enqueuedDownloads.
 * maybeStartNextDownload then moves entries into activeDownloads up to the podcast limit, prepares
 * each with DownloadHelper and sends an add request. The listener registered in start maps state
 * changes on the podcast DownloadManager back to entries by URI, tells each episode's
 * DownloadListener about completion or failure, and refills the freed slot. The two lists are the
 * shared state, and most mutators synchronize on the instance. Until start registers the listener,
 * no state change reaches the lists.
 */
package com.alrarix.playermanager.offline;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.Episode;
import com.alrarix.playermanager.utils.Utils;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class PodcastDownloader implements EpisodeDownloader {

    private final Context context;
    /**
     * Waiting entries, taken in FIFO order by poll.
     */
    private final LinkedList<CustomDownload> enqueuedDownloads;
    /**
     * Entries already sent to the service, kept at or below MAX_SIMULTANEOUS_DOWNLOADS_PODCAST. An
     * entry leaves on completion, failure, stop, removal, stopDownloads or a prepare error.
     */
    private final LinkedList<CustomDownload> activeDownloads;
    private final ForegroundProvider foregroundProvider;
    private MediaDownloader.OnServiceConnectedListener onServiceConnectedListener;

    /**
     * Set only in start and never reset; isServiceBound reports it.
     */
    private boolean isDownloadManagerReady;

    public PodcastDownloader(@NonNull final Context context,
                             @NonNull final ForegroundProvider foregroundProvider) {
        this.context = context;
        this.enqueuedDownloads = new LinkedList<>();
        this.activeDownloads = new LinkedList<>();
        this.foregroundProvider = foregroundProvider;
    }

    /**
     * Case-insensitive match on the episode id, returning the first hit or null. A null id throws
     * NullPointerException.
     */
    private static CustomDownload findDownloadByIdEpisode(String id, List<CustomDownload> downloadQueue) {
        for (CustomDownload download : downloadQueue) {
            if (id.equalsIgnoreCase(download.episode.getIdEpisode())) {
                return download;
            }
        }
        return null;
    }

    /**
     * Exact Uri match. The manager reports the URI that requestDownload passed to
     * MediaItem.fromUri, which is the entry's own uri.
     */
    private static CustomDownload findDownloadByUri(Uri itemUri, List<CustomDownload> downloadQueue) {
        for (CustomDownload download : downloadQueue) {
            if (itemUri.equals(download.uri)) {
                return download;
            }
        }
        return null;
    }

    /**
     * Returns a new listener on each call, so each call to start registers another one.
     */
    private DownloadManager.Listener getDownloadListener() {
        return new DownloadManager.Listener() {
            @Override
            public void onIdle(DownloadManager downloadManager) {
                GeneralLog.d(PodcastDownloader.TAG, "onIdle");
            }

            @Override
            public void onDownloadChanged(
                    DownloadManager downloadManager, Download download, @Nullable final Exception finalException) {

                // Only active entries are matched. Events for downloads not in the list, such as
                // ones already removed, are logged and ignored.
                CustomDownload customDownload = findDownloadByUri(download.request.uri, activeDownloads);
                if (customDownload == null) {
                    GeneralLog.w(PodcastDownloader.TAG, "Download not found in queue");
                    return;
                }

                GeneralLog.d(PodcastDownloader.TAG, customDownload.episode.getTitleEpisode() + " download state: " + download.state);

                // Queued, downloading and restarting states fall to default and leave the entry
                // active. Only the cases below free a slot.
                switch (download.state) {
                    case Download.STATE_STOPPED:
                    // Reached after a remove or stop request. The slot is freed but the episode's
                    // listener is not called.
                    case Download.STATE_REMOVING:
                        GeneralLog.d(PodcastDownloader.TAG, "onDownloadChanged STATE_STOPPED or STATE_REMOVING");
                        activeDownloads.remove(customDownload);
                        maybeStartNextDownload();
                        break;
                    case Download.STATE_COMPLETED:
                        GeneralLog.d(PodcastDownloader.TAG, "onDownloadChanged STATE_COMPLETED");
                        activeDownloads.remove(customDownload);
                        customDownload.listener.onDownloadCompleted();
                        maybeStartNextDownload();
                        break;
                    case Download.STATE_FAILED:
                        GeneralLog.d(PodcastDownloader.TAG, "onDownloadChanged STATE_FAILED");
                        activeDownloads.remove(customDownload);
                        // Prefers the exception from the manager; otherwise the numeric
                        // failureReason is wrapped in a new Exception.
                        customDownload.listener.onDownloadFailed(
                                finalException != null ? finalException :
                                        new Exception("Failure reason: " + download.failureReason));
                        maybeStartNextDownload();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void start() {
        // Notifies a listener set earlier synchronously. A listener set after this point is never
        // called.
        DownloadManagerUtil.getPodcastDownloadManager(context).addListener(getDownloadListener());
        isDownloadManagerReady = true;
        if (onServiceConnectedListener != null) {
            onServiceConnectedListener.onServiceConnected();
        }
    }

    /**
     * DownloadHelper builds the request id from the URI string, so the same string names the
     * download here. The last argument says whether the service may start in the foreground.
     */
    private void launchRemoveAction(@NonNull Uri uri) {
        DownloadService.sendRemoveDownload(
                context,
                PodcastDownloadService.class,
                uri.toString(),
                foregroundProvider.isAppOnForeground());
    }

    private void requestDownload(@NonNull CustomDownload download) {
        // Preparation is asynchronous. Exactly one of the callbacks below later either sends the
        // request or fails the entry.
        final DownloadHelper downloadHelper =
                DownloadHelper.forMediaItem(
                        context,
                        MediaItem.fromUri(download.uri),
                        new DefaultRenderersFactory(context),
                        DataSourceUtil.buildHttpDataSourceFactory(context));

        downloadHelper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                // The episode title's bytes, or an empty array for a null title, become the
                // request's custom data.
                DownloadRequest downloadRequest =
                        helper.getDownloadRequest(
                                download.episode.getTitleEpisode() != null ?
                                        download.episode.getTitleEpisode().getBytes() : "".getBytes());
                requestDownload(downloadRequest);
                downloadHelper.release();
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                helper.release();
                activeDownloads.remove(download);
                download.listener.onDownloadFailed(e);
                maybeStartNextDownload();
            }
        });
    }

    /**
     * Adds the request to PodcastDownloadService, whose DownloadManager then reports progress to
     * the listener from start.
     */
    private void requestDownload(DownloadRequest downloadRequest) {
        DownloadService.sendAddDownload(
                context,
                PodcastDownloadService.class,
                downloadRequest,
                foregroundProvider.isAppOnForeground());
    }

    /**
     * An active entry stays in activeDownloads until the listener sees STATE_REMOVING. An enqueued
     * entry is dropped at once. Neither path calls the episode's listener.
     */
    @Override
    public synchronized void cancelDownload(@NonNull final Episode episode) {

        GeneralLog.d(TAG, "cancelDownload " + episode.getIdEpisode());

        CustomDownload active = findDownloadByIdEpisode(episode.getIdEpisode(), activeDownloads);
        if (active != null) {
            GeneralLog.d(TAG, "Canceling active download");
            launchRemoveAction(active.uri);
        } else {
            CustomDownload enqueued = findDownloadByIdEpisode(episode.getIdEpisode(), enqueuedDownloads);
            if (enqueued != null) {
                GeneralLog.d(TAG, "Canceling enqueued download");
                launchRemoveAction(enqueued.uri);
                enqueuedDownloads.remove(enqueued);
            }
        }
    }

    @Override
    public synchronized void deleteAllDownloadsFromDisk() {
        // Leaves both lists untouched. Active entries are freed only as the listener sees them
        // enter STATE_REMOVING.
        DownloadService.sendRemoveAllDownloads(
                context,
                PodcastDownloadService.class,
                foregroundProvider.isAppOnForeground());
    }

    @Override
    public synchronized void download(@NonNull final Episode episode,
                                      @NonNull final DownloadListener downloadListener) {
        // Uri.parse throws on a null URL. The failure then goes to the listener synchronously and
        // nothing is queued.
        final Uri uri;
        try {
            uri = Uri.parse(episode.getUrlStreaming());
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            downloadListener.onDownloadFailed(e);
            return;
        }

        // Duplicates are not rejected here; callers can check isAlreadyEnqueued first.
        enqueuedDownloads.add(new CustomDownload(uri, episode, downloadListener));
        maybeStartNextDownload();
    }

    /**
     * Compares ids exactly, unlike the case-insensitive lookups in cancelDownload and
     * removeDownload. This method is not synchronized; if a list changes mid-loop, the exception
     * is logged and false is returned.
     */
    @Override
    public boolean isAlreadyEnqueued(@NonNull final Episode episode) {
        try {
            for (CustomDownload t : activeDownloads) {
                if (t.episode.getIdEpisode().equals(episode.getIdEpisode())) {
                    return true;
                }
            }
            for (CustomDownload t : enqueuedDownloads) {
                if (t.episode.getIdEpisode().equals(episode.getIdEpisode())) {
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
        // True while any entry is queued or active.
        return this.activeDownloads.size() > 0 || this.enqueuedDownloads.size() > 0;
    }

    @Override
    public boolean isServiceBound() {
        return isDownloadManagerReady;
    }

    /**
     * Fills free slots from the queue head. With a limit of one, each call starts at most one
     * entry. onDownloadStarted fires before preparation, so a later prepare error still reaches
     * onDownloadFailed. In the background under restrictions, stopDownloads clears both lists and
     * the loop exits.
     */
    public synchronized void maybeStartNextDownload() {
        GeneralLog.d(TAG, "maybeStartNextDownload. Active: " + activeDownloads.size() + ", Pending: " + enqueuedDownloads.size());
        while ((activeDownloads.size() < DownloadManagerUtil.MAX_SIMULTANEOUS_DOWNLOADS_PODCAST)
                && !enqueuedDownloads.isEmpty()) {
            if (!Utils.isAppOnForeground(context) && Utils.isBackgroundRestricted(context)) {
                GeneralLog.e(TAG, "Downloads stopped due background restrictions");
                stopDownloads();
                break;
            }
            GeneralLog.d(TAG, "Starting next download");
            // The loop condition already checked emptiness under the lock, so null means the queue
            // changed outside it.
            CustomDownload download = enqueuedDownloads.poll();
            if (download == null) {
                throw new IllegalStateException("Couldn't retrieve downloads queue head");
            }
            activeDownloads.add(download);
            download.listener.onDownloadStarted();
            requestDownload(download);
        }
    }

    /**
     * Drops the matching entry from either list without calling its listener. It then sends a
     * remove request for the URL even when no entry matched, which also deletes an already
     * finished download.
     */
    @Override
    public synchronized void removeDownload(Episode episode) {
        CustomDownload downloadActive = findDownloadByIdEpisode(episode.getIdEpisode(), activeDownloads);
        if (downloadActive != null) {
            GeneralLog.d("Canceling active download");
            activeDownloads.remove(downloadActive);
        } else {
            CustomDownload down = findDownloadByIdEpisode(episode.getIdEpisode(), enqueuedDownloads);
            if (down != null) {
                GeneralLog.d("Canceling enqueued download");
                enqueuedDownloads.remove(down);
            }
        }

        try {
            // A URL that fails to parse is only logged, and the slot is still refilled below.
            launchRemoveAction(Uri.parse(episode.getUrlStreaming()));
        } catch (Exception e) {
            GeneralLog.e(e);
        }

        maybeStartNextDownload();
    }

    @Override
    public void setOnServiceConnectedListener(OnServiceConnectedListener listener) {
        onServiceConnectedListener = listener;
    }

    /**
     * Only active entries get onDownloadCanceled; queued ones are dropped silently.
     */
    @Override
    public synchronized void stopDownloads() {
        // cancel all
        for (CustomDownload download : activeDownloads) {
            download.listener.onDownloadCanceled();
        }
        this.enqueuedDownloads.clear();
        this.activeDownloads.clear();

        // Skipped under the same background-restricted condition that triggers stopDownloads in
        // maybeStartNextDownload. A null id stops every download in the service.
        if (Utils.isAppOnForeground(context) || !Utils.isBackgroundRestricted(context)) {
            try {
                DownloadService.sendSetStopReason(
                        context,
                        PodcastDownloadService.class,
                        null,
                        DownloadManagerUtil.STOP_REASON_STOPPED,
                        foregroundProvider.isAppOnForeground());
            } catch (Exception e) {
                GeneralLog.i(TAG, e);
            }
        }
    }

    /**
     * Ties a request URI to its episode and listener. The uri matches service events, and the
     * episode id matches cancel and remove calls.
     */
    public static class CustomDownload {
        public Uri uri;
        public Episode episode;
        public DownloadListener listener;

        public CustomDownload(Uri uri, Episode episode, DownloadListener listener) {
            this.uri = uri;
            this.episode = episode;
            this.listener = listener;
        }
    }

    public static final String TAG = "PodcastDownloader";
}
