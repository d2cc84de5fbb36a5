/*
 * Checks that TrackDownloadStateProvider reports a track's download mark from rows in the shared
 * offline database: idle with no row, enqueued after an enqueue insert, and completed after a
 * downloaded insert. The provider is created before any insert and still sees the later rows.
 */
package com.alrarix.managers.player;

import static org.junit.Assert.assertEquals;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.DownloadStateProvider;
import com.alrarix.models.TrackVO;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The download mark of a track row, read from the offline database. */
@RunWith(HostRunner.class)
public class TrackDownloadStateProviderTest {

    /**
     * Builds a new TrackVO on each call, so the assertions pass an object other than the one
     * inserted, with the same id, name and album; the mark is matched by these fields, not by the
     * object.
     */
    private static TrackVO track(int id) {
        TrackVO track = new TrackVO();
        track.setPhonogramId(id);
        track.setName("Cancion " + id);
        track.setAlbumId("70");
        return track;
    }

    @Test
    public void aQueuedTrackIsMarkedEnqueuedAndADownloadedOneCompleted() {
        DbInterface db = DbInterfaceImpl.getInstance();
        TrackDownloadStateProvider marks = new TrackDownloadStateProvider();
        // Id 7001 must have no row yet, which holds only while no earlier test on the same
        // database has inserted it.
        assertEquals(DownloadStateProvider.IDLE, marks.getDownloadState(track(7001)));
        db.insertEnqueuedTrackSync(track(7001), -1);
        assertEquals(DownloadStateProvider.ENQUEUED, marks.getDownloadState(track(7001)));
        TrackVO downloaded = track(7002);
        // A downloaded row carries license keys; an empty array is enough for this insert.
        downloaded.setOfflineLicenseKeys(new byte[0]);
        db.insertDownloadedTrackSync(downloaded, -1);
        assertEquals(DownloadStateProvider.COMPLETED, marks.getDownloadState(track(7002)));
    }
}
