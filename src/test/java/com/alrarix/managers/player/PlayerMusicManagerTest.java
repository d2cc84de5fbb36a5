package com.alrarix.managers.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.models.TrackVO;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Deleting downloads. */
@RunWith(HostRunner.class)
public class PlayerMusicManagerTest {

    @Test
    public void aDeletedDownloadLeavesTheOfflineDatabase() {
        DbInterface db = DbInterfaceImpl.getInstance();
        TrackVO track = new TrackVO();
        track.setPhonogramId(7101);
        track.setName("Cancion");
        track.setAlbumId("71");
        track.setOfflineLicenseKeys(new byte[0]);
        db.insertDownloadedTrackSync(track, -1);
        assertNotNull(db.getDownloadedTrackById(7101));
        PlayerMusicManager.getInstance().removeDownloadedTrack(7101);
        assertNull(db.getDownloadedTrackById(7101));
    }
}
