/*
 * Works out a playlist's download state through checks in a fixed order, each answering the
 * callback once and stopping. A null playlist gives IDLE, and any live download of its tracks
 * gives DOWNLOADING. These two answers come on the calling thread. Otherwise the downloads
 * database's stored copy of the playlist is looked up. The enqueued tracks are then scanned in the
 * background for one that belongs to the playlist.
 */
package com.alrarix.managers.player;

import androidx.annotation.NonNull;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.DownloadStateProvider;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.utils.BackgroundUtil;

/**
 * Download state of a whole playlist: downloading while one of its tracks downloads, queued while
 * one waits, complete once its tracks are downloaded, and idle when the playlist is not
 * downloaded. The callback runs on a background thread.
 */
public class PlaylistDownloadStateProvider {

    public PlaylistDownloadStateProvider() {
    }

    public void getDownloadStateCallback(PlaylistVO playlistVO, @NonNull GenericCallback<Integer> callback) {
        if (playlistVO == null) {
            callback.onSuccess(DownloadStateProvider.IDLE);
            return;
        }
        final int playlistId = playlistVO.getId();
        // Live downloads win before the database is asked.
        if (!PlayerMusicManager.getInstance().getDownloadingIdsByPlaylistId(playlistId).isEmpty()) {
            callback.onSuccess(DownloadStateProvider.DOWNLOADING);
            return;
        }

        final DbInterface downloadsDb = DbInterfaceImpl.getInstance();
        downloadsDb.getDownloadedPlaylist(playlistId, downloadedPlaylist -> {
            // A playlist missing from the database is IDLE even if some of its tracks are queued.
            if (downloadedPlaylist == null) {
                callback.onSuccess(DownloadStateProvider.IDLE);
                return;
            }
            downloadsDb.getEnqueuedTracks(enqueuedTracks -> BackgroundUtil.executeLongTaskInBackground(() -> {
                for (TrackVO track : enqueuedTracks) {
                    // One database lookup per queued track; the first track linked to this
                    // playlist answers ENQUEUED.
                    if (downloadsDb.getPlaylistsIdsByTrackId(track.getPhonogramId()).contains(playlistId)) {
                        callback.onSuccess(DownloadStateProvider.ENQUEUED);
                        return;
                    }
                }
                // A stored playlist whose track list is null or empty counts as IDLE.
                boolean hasTracks = downloadedPlaylist.getTrackList() != null && !downloadedPlaylist.getTrackList().isEmpty();
                callback.onSuccess(hasTracks ? DownloadStateProvider.COMPLETED : DownloadStateProvider.IDLE);
            }));
        });
    }
}
