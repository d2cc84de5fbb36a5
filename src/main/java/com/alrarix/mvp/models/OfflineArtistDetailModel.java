/*
 * Backs an offline artist screen by loading the artist and its tracks from the local download
 * database and turning the loaded tracks into a player playlist. The two request methods store
 * their results in fields. Because of this, play, playAll and playShuffle do nothing until
 * requestArtistTracks has delivered a non-null list. A successful artist load also sends a screen
 * analytics event.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.OfflineArtistDetailMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;

import java.util.ArrayList;
import java.util.List;

public class OfflineArtistDetailModel extends BaseModel implements OfflineArtistDetailMVP.Model {

    /**
     * Kept as a string and parsed with Integer.parseInt on each request, so a non-numeric id
     * throws NumberFormatException before any database call is made.
     */
    private final String artistId;
    private ArtistVO artistVO;
    private List<TrackVO> tracks;

    public OfflineArtistDetailModel(Context context, @NonNull String artistId) {
        super(context);
        this.artistId = artistId;
    }

    @Override
    public @Nullable ArtistVO getArtist() {
        return artistVO;
    }

    @Override
    public int getPlayingPhonogramId() {
        // Stays -1 when nothing is playing or the current media is not a TrackVO.
        int result = -1;
        if (PlayerMusicManager.getInstance().getCurrentMediaInfo() instanceof TrackVO) {
            result = ((TrackVO) PlayerMusicManager.getInstance().getCurrentMediaInfo()).getPhonogramId();
        }
        return result;
    }

    @Override
    public void play(int startIndex) {
        play(startIndex, false);
    }

    @Override
    public void playAll() {
        play(0, false);
    }

    @Override
    public void playShuffle() {
        play(0, true);
    }

    @Override
    public void requestArtistDetail(GenericCallback<ArtistVO> successCallback, ErrorCallback errorCallback) {
        // The result arrives through the callback, so getArtist returns null until a non-null
        // artist has been stored here.
        DbInterfaceImpl.getInstance().getArtist(Integer.parseInt(artistId), artistVO -> {
            if (artistVO != null) {
                this.artistVO = artistVO;
                sendScreenAnalytics();
                successCallback.onSuccess(artistVO);
            } else {
                errorCallback.onError(new Exception("Artist not found"));
            }
        });
    }

    @Override
    public void requestArtistTracks(GenericCallback<List<TrackVO>> successCallback, ErrorCallback errorCallback) {
        DbInterfaceImpl.getInstance().getTracksByArtistId(Integer.parseInt(artistId), trackList -> {
            if (trackList != null) {
                this.tracks = trackList;
                successCallback.onSuccess(trackList);
            } else {
                errorCallback.onError(new Exception("Artist Tracks not found"));
            }
        });
    }

    private void play(int startIndex, boolean shuffle) {
        // Play requests made before the track list has loaded are silently ignored.
        if (tracks != null) {
            PlaylistVO playlistVO = new PlaylistVO();
            playlistVO.setPosition(startIndex);
            playlistVO.setEntityType("artist");
            // Each list gets its own copy, so changes the player makes to one list do not reach
            // the other or this model's field.
            playlistVO.setTrackList(new ArrayList<>(tracks));
            playlistVO.setOriginTrackList(new ArrayList<>(tracks));

            // The shuffle flag is set before playPlaylist, as 1 for playShuffle and 0 for play and
            // playAll.
            PlayerMusicManager.getInstance().setShuffleStatus(shuffle ? 1 : 0);
            PlayerMusicManager.getInstance().playPlaylist(playlistVO);
        }
    }

    private void sendScreenAnalytics() {
        if (artistVO != null) {
            // The metadata string and the artist name are joined directly, with no separator
            // added.
            AnalyticsManager.getInstance(context)
                    .sendScreen(ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_ARTISTA_DETALHE") + artistVO.getName());
        }
    }
}
