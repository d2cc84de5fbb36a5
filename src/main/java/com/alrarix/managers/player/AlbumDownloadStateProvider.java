/*
 * Resolves the state through checks in a fixed order, and the first one that decides ends the
 * search. The order is: the player's in-progress downloads, then the album in the downloads
 * database, then the queue of enqueued tracks, then the count of downloaded tracks against the
 * album's downloadable ones. The null-album and in-progress answers are given directly on the
 * calling thread. The later answers come from the database callback and the background task.
 */
package com.alrarix.managers.player;

import androidx.annotation.NonNull;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.DownloadStateProvider;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.TrackVO;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.utils.Util;

import java.util.List;

/**
 * Download state of a whole album: downloading while one of its tracks downloads, queued while
 * one waits, complete when every track that can be downloaded is, incomplete when only part is,
 * and idle when the album is not downloaded. The callback runs on a background thread.
 */
public class AlbumDownloadStateProvider {

    public AlbumDownloadStateProvider() {
    }

    public void getDownloadStateCallback(AlbumVO albumVO, @NonNull GenericCallback<Integer> callback) {
        // A null album or an empty id gives IDLE at once, without touching the player or the
        // database.
        if (albumVO == null || Util.isEmpty(albumVO.getAlbumId())) {
            callback.onSuccess(DownloadStateProvider.IDLE);
            return;
        }
        final String albumKey = albumVO.getAlbumId();
        // An in-progress download takes precedence over whatever the queue or the database say.
        if (!PlayerMusicManager.getInstance().getDownloadingIdsByAlbumId(albumKey).isEmpty()) {
            callback.onSuccess(DownloadStateProvider.DOWNLOADING);
            return;
        }

        // A non-numeric id becomes 0 for the database lookups, while the string key is still used
        // to match queued tracks.
        final int albumId = Util.toInt(albumKey, 0);
        final DbInterface downloadsDb = DbInterfaceImpl.getInstance();
        downloadsDb.getDownloadedAlbum(albumId, downloadedAlbum -> {
            if (downloadedAlbum == null) {
                callback.onSuccess(DownloadStateProvider.IDLE);
                return;
            }
            // Both the queue scan and the synchronous takedown lookup below run inside the
            // background task.
            downloadsDb.getEnqueuedTracks(enqueuedTracks -> BackgroundUtil.executeLongTaskInBackground(() -> {
                for (TrackVO track : enqueuedTracks) {
                    // A single queued track of this album is enough for ENQUEUED.
                    if (albumKey.equals(track.getAlbumId())) {
                        callback.onSuccess(DownloadStateProvider.ENQUEUED);
                        return;
                    }
                }

                List<TrackVO> downloadedTracks = downloadedAlbum.getTrackList();
                int downloadedCount = downloadedTracks == null ? 0 : downloadedTracks.size();
                // For example, 12 tracks with 2 taken down leaves 10 available. Then 10 downloaded
                // gives COMPLETED, 7 gives INCOMPLETE and 0 gives IDLE. More than 10 also counts
                // as COMPLETED.
                int availableCount = downloadedAlbum.getNumTracks() - downloadsDb.getTakedownPhonogramsByAlbum(albumId).size();
                if (downloadedCount == 0) {
                    callback.onSuccess(DownloadStateProvider.IDLE);
                } else if (downloadedCount < availableCount) {
                    callback.onSuccess(DownloadStateProvider.INCOMPLETE);
                } else {
                    callback.onSuccess(DownloadStateProvider.COMPLETED);
                }
            }));
        });
    }
}
