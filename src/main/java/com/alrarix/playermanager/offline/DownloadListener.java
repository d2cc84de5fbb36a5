/*
 * Callbacks reporting a download's start, completion, failure with its cause, or cancellation.
 */
package com.alrarix.playermanager.offline;

public interface DownloadListener {
    void onDownloadStarted();

    void onDownloadCompleted();

    void onDownloadFailed(Throwable t);

    void onDownloadCanceled();
}
