/*
 * Contract for loading favourite tracks through separate success and error callbacks, and for bulk
 * downloading them. It covers a download-all flag, enqueueing state, starting and cancelling the
 * bulk download, and cancelling pending requests.
 */
package com.alrarix.repository.interfaces;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.TrackVO;

import java.util.List;

public interface MyFavoriteSongsRepository {
    void requestTracks(GenericCallback<List<TrackVO>> callback,
                                        ErrorCallback errorCallback);

    boolean isDownloadAll();

    void setDownloadAll(boolean isDownloadingAll);

    boolean isEnqueueing();

    void downloadAllTracks();

    void cancelAllTracksDownload();

    void cancelPendingRequests();
}
