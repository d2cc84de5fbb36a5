package com.alrarix.interfaces;

public interface DownloadStateProvider<T> {

    /* NOTE: ALWAYS KEEP THIS ORDER AND THE SAME VALUES
     */

    int IDLE = 0;
    /**
     * Each state is the previous plus one, so IDLE..UNAVAILABLE are 0..5. Inserting a state shifts
     * every later value.
     */
    int COMPLETED   = IDLE + 1;
    int ENQUEUED    = COMPLETED + 1;
    int DOWNLOADING = ENQUEUED + 1;
    int INCOMPLETE  = DOWNLOADING + 1;
    int UNAVAILABLE = INCOMPLETE + 1;

    int getDownloadState(T item);
}
