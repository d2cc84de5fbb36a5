/*
 * Returns the first matching state, checked in priority order: the player's active download ids,
 * then a downloaded-track row or a legacy MP3 file, then an enqueued row, then a stored error
 * whose message is "phonogram_takedown".
 */
package com.alrarix.managers.player;

import androidx.annotation.Nullable;

import com.alrarix.databasemanager.downloads.DownloadErrorEntity;
import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.DownloadStateProvider;
import com.alrarix.models.TrackVO;

/**
 * Download state of one track: downloading now, downloaded (DASH or MP3), queued, taken down, or
 * none of these.
 */
public class TrackDownloadStateProvider implements DownloadStateProvider<TrackVO> {

    @Override
    public int getDownloadState(@Nullable TrackVO track) {
        if (track == null) {
            return IDLE;
        }
        int phonogramId = track.getPhonogramId();
        PlayerMusicManager playerMusicManager = PlayerMusicManager.getInstance();
        // The id is widened to long because the downloading ids are Long values.
        if (playerMusicManager.getDownloadingIds().contains((long) phonogramId)) {
            return DOWNLOADING;
        }

        DbInterface downloadsDb = DbInterfaceImpl.getInstance();
        // A legacy file counts as completed even without a database row.
        if (downloadsDb.getDownloadedTrackById(phonogramId) != null
                || playerMusicManager.getLegacyDownloadManager().exists(phonogramId)) {
            return COMPLETED;
        }
        if (downloadsDb.getEnqueuedTrackById(phonogramId) != null) {
            return ENQUEUED;
        }
        DownloadErrorEntity error = downloadsDb.getDownloadError(phonogramId);
        // Any other error message falls through to IDLE.
        if (error != null && "phonogram_takedown".equals(error.getMessage())) {
            return UNAVAILABLE;
        }
        return IDLE;
    }
}
