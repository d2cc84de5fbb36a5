/*
 * Common downloader contract: start, a readiness flag and its listener, a busy check, stopping
 * downloads and deleting everything from disk.
 */
package com.alrarix.playermanager.offline;

public interface MediaDownloader {

    boolean isDownloading();

    void stopDownloads();

    void deleteAllDownloadsFromDisk();

    void setOnServiceConnectedListener(OnServiceConnectedListener listener);

    void start();

    boolean isServiceBound();

    interface OnServiceConnectedListener {
        void onServiceConnected();
    }

}
