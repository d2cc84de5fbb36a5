/*
 * Works out one download-state code for a list of tracks by checking conditions in a fixed
 * priority order: empty or null list, any track currently downloading, every track downloaded, any
 * track queued, some tracks downloaded, and otherwise the fallback code. The downloading check
 * compares the player manager's active download ids with each track's phonogram id. The downloaded
 * and queued counts come from the downloads database singleton. Every result is logged by its
 * state name before it is returned, and the public method is synchronized, so calls on one
 * instance run one at a time.
 */
package com.alrarix.managers.player;

import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.DownloadStateProvider;
import com.alrarix.models.TrackVO;

import java.util.List;

import unnamed.DownloadStateUtils;

public class TrackListDownloadStateProvider implements DownloadStateProvider<List<TrackVO>> {

    private static final String TAG = TrackListDownloadStateProvider.class.getName();

    private static int countDownloaded(List<TrackVO> trackList) {
        return DbInterfaceImpl.getInstance().countDownloaded(trackList);
    }

    private static int countEnqueued(List<TrackVO> trackList) {
        return DbInterfaceImpl.getInstance().countEnqueued(trackList);
    }

    private static boolean isDownloading(List<TrackVO> trackList) {
        // Nested scan that stops at the first match; each long id is narrowed with intValue before
        // it is compared with the int phonogram id.
        for (Long downloadingId : PlayerMusicManager.getInstance().getDownloadingIds()) {
            int phonogramId = downloadingId.intValue();
            for (TrackVO track : trackList) {
                if (phonogramId == track.getPhonogramId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int logAndReturn(int state) {
        GeneralLog.d(TAG, DownloadStateUtils.getStateName(state));
        return state;
    }

    @Override
    public synchronized int getDownloadState(@Nullable List<TrackVO> trackList) {

        if (trackList == null || trackList.isEmpty()) {
            return logAndReturn(0);
        }

        if (isDownloading(trackList)) {
            // a track of the list is downloading right now
            return logAndReturn(3);
        }

        // The count is compared with the list size, so the "all downloaded" state needs the
        // database count to equal the number of list entries.
        int downloadedCount = countDownloaded(trackList);
        if (downloadedCount == trackList.size()) {
            // all tracks downloaded
            return logAndReturn(1);
        }

        // Reached only when the list is not fully downloaded, so a complete list never reports
        // queued tracks.
        int pendingCount = countEnqueued(trackList);
        if (pendingCount > 0) {
            // tracks waiting in the download queue
            return logAndReturn(2);
        }

        // Reached only when nothing is queued and some tracks are downloaded; for example, 5
        // tracks with 2 downloaded and 0 queued give 4.
        if (downloadedCount > 0) {
            // only part of the tracks downloaded
            return logAndReturn(4);
        }

        return logAndReturn(0);
    }
}
