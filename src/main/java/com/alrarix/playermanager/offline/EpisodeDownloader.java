/*
 * Adds episode-level operations to MediaDownloader: queueing with a listener, removal,
 * cancellation, and checking whether an episode is already queued.
 */
package com.alrarix.playermanager.offline;

import androidx.annotation.NonNull;

import com.alrarix.models.Episode;

public interface EpisodeDownloader extends MediaDownloader {

    void download(@NonNull final Episode episode, @NonNull final DownloadListener downloadListener);

    void removeDownload(Episode episode);

    void cancelDownload(@NonNull final Episode episode);

    boolean isAlreadyEnqueued(@NonNull final Episode episode);

}
