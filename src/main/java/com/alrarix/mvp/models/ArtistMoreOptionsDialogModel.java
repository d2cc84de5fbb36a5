/*
 * Queues an artist's downloaded tracks into the player, either at the end of the queue or right
 * after the playing track, and answers whether the more-options menu should be hidden for the
 * current media. The constructor throws unless the app is in offline mode. The first add request
 * reads the artist's tracks from the local database through requestTracks and stores them in the
 * tracks field, so later requests reuse that list without another query. Both static helpers start
 * a new artist playlist when the player has no controls, and otherwise add the tracks to the
 * existing queue.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ArtistMoreOptionsDialogMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class ArtistMoreOptionsDialogModel extends BaseModel implements ArtistMoreOptionsDialogMVP.Model {
    @NonNull
    private ArtistVO artistVO;
    /**
     * Null until the first database read completes; after that it holds the result for the rest of
     * this model's use.
     */
    private List<TrackVO> tracks;

    public ArtistMoreOptionsDialogModel(Context context, @NonNull ArtistVO artistVO) {
        super(context);

        if (!isOffline()) {
            throw new IllegalStateException("This component should only work in offline mode");
        }

        this.artistVO = artistVO;
    }

    /**
     * The artist's downloaded tracks are read on a background thread and the callback runs on the
     * UI thread.
     */
    private void requestTracks(GenericCallback<List<TrackVO>> callback) {
        // The artist id is stored as a string and parsed here, so a non-numeric id throws
        // NumberFormatException before any query runs.
        DbInterfaceImpl.getInstance().getTracksByArtistId(Integer.parseInt(artistVO.getArtistId()), callback);
    }

    @Override
    public void addLast() {
        if (tracks != null) {
            addLast(tracks);
        } else {
            // Two calls made before the first read returns each start their own query, and each
            // callback queues the tracks.
            requestTracks(tracks -> {
                this.tracks = tracks;
                addLast(tracks);
            });
        }
    }

    @Override
    public void addNext() {
        if (tracks != null) {
            addNext(tracks);
        }else {
            requestTracks(tracks -> {
                this.tracks = tracks;
                addNext(tracks);
            });
        }
    }

    @NonNull
    @Override
    public ArtistVO getArtist() {
        return artistVO;
    }

    @Override
    public boolean hideMoreOptions() {
        MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
        // Returns false when nothing is loaded in the player; otherwise the menu is hidden for any
        // media type other than 0.
        return mediaInfo != null && mediaInfo.getMediaType() != 0;
    }

    private static void addLast(List<TrackVO> tracks) {
        // When controls is null, it means that nothing is playing
        if (PlayerMusicManager.getInstance().getControls() == null) {
            PlaylistVO playlistVO = new PlaylistVO();
            // Each list handed to the player is a new copy, so the player and the tracks field
            // never share one list instance.
            playlistVO.setTrackList(new ArrayList<>(tracks));
            playlistVO.setEntityType("artist");
            playlistVO.setOriginTrackList(new ArrayList<>(tracks));
            PlayerMusicManager.getInstance().playPlaylist(playlistVO);
        } else {
            PlayerMusicManager.getInstance().addLast(new ArrayList<>(tracks));
        }
    }

    private static void addNext(List<TrackVO> tracks) {
        // When controls is null, it means that nothing is playing
        if (PlayerMusicManager.getInstance().getControls() == null) {
            PlaylistVO playlistVO = new PlaylistVO();
            playlistVO.setTrackList(new ArrayList<>(tracks));
            playlistVO.setEntityType("artist");
            playlistVO.setOriginTrackList(new ArrayList<>(tracks));
            PlayerMusicManager.getInstance().playPlaylist(playlistVO);
        } else {
            PlayerMusicManager.getInstance().addNext(new ArrayList<>(tracks));
        }
    }
}
