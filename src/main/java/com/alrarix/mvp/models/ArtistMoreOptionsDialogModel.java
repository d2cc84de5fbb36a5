package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ArtistMoreOptionsDialogMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.parsers.ParserPlaylist;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.sql.mQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Artist options dialog model for offline mode only. The artist's downloaded tracks are read from
 * the local database on first use and then reused.
 */
public class ArtistMoreOptionsDialogModel extends BaseModel implements ArtistMoreOptionsDialogMVP.Model {
    @NonNull
    private ArtistVO artistVO;
    private List<TrackVO> tracks;

    public ArtistMoreOptionsDialogModel(Context context, @NonNull ArtistVO artistVO) {
        super(context);

        // Constructing it while online throws IllegalStateException, so every instance exists only
        // in offline mode.
        if (!isOffline()) {
            throw new IllegalStateException("This component should only work in offline mode");
        }

        this.artistVO = artistVO;
    }

    /**
     * The query runs on a background thread and the callback on the UI thread. If parsing fails,
     * the exception is only logged and the callback is never called, so the add action does
     * nothing.
     */
    private void requestTracks(GenericCallback<List<TrackVO>> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            String qtSqlObtieneMusicas = mQuery.QR_SELECT_DOWNLOAD_MUSICS_ARTIST_OFF(artistVO.getArtistId());
            ArrayList<HashMap<String, String>> result = DataHelper.getInstance().dtSelectDefault(qtSqlObtieneMusicas, false);

            try {
                ParserPlaylist parser = new ParserPlaylist();
                PlaylistVO playlist = parser.parse(result);
                playlist.setEntityType("artist");

                this.tracks = playlist.getTrackList();
                BackgroundUtil.runOnUiThread(() -> callback.onSuccess(tracks));

            } catch (Exception ex) {
                GeneralLog.e(ex);
            }
        });
    }

    @Override
    public void addLast() {
        if (tracks != null) {
            addLast(tracks);
        } else {
            // Tracks stay null until the first load returns, so a second tap before then starts
            // another query.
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
        // Options are hidden only while something is playing with a media type other than 0. With
        // nothing playing, they stay visible.
        return mediaInfo != null && mediaInfo.getMediaType() != 0;
    }

    private static void addLast(List<TrackVO> tracks) {
        // When controls is null, it means that nothing is playing
        if (PlayerMusicManager.getInstance().getControls() == null) {
            // Nothing is queued yet, so a new artist playlist is started from these tracks. Each
            // list gets its own copy rather than sharing the cached one.
            PlaylistVO playlistVO = new PlaylistVO();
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
            // Same as addLast: with nothing playing, the tracks start a new playlist instead of
            // being inserted.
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
