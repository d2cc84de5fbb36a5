/*
 * Lets the playlist options dialog queue, play or download one playlist through the shared
 * PlayerMusicManager, remove its downloads, and answer the dialog's questions about it. withTracks
 * is the one route to the tracks: it serves the list already on the playlist or fetches it from
 * PlaylistsRepository and writes the result back, so the same playlist object that getPlaylist
 * hands out changes after a fetch. playOrQueue and downloadPlaylist run through withTracks. When a
 * fetch fails or comes back empty they do nothing, and no callback tells the caller.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.PlaylistMoreOptionsDialogMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlaylistDownloadStateProvider;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Model behind the playlist options dialog, bound to one playlist. Queue actions on a playlist
 * that came without its tracks fetch them first.
 */
public class PlaylistMoreOptionsDialogModel extends BaseModel implements PlaylistMoreOptionsDialogMVP.Model {

    private final PlaylistVO playlist;
    private final PlaylistDownloadStateProvider downloadStateProvider;

    public PlaylistMoreOptionsDialogModel(Context context, @NonNull PlaylistVO playlist) {
        super(context);
        this.playlist = playlist;
        this.downloadStateProvider = new PlaylistDownloadStateProvider();
    }

    /**
     * Only a successful fetch runs the action.
     */
    private void withTracks(GenericCallback<List<TrackVO>> action) {
        // A non-empty list already on the playlist is used as is and skips the repository.
        if (Util.isNotEmpty(playlist.getTrackList())) {
            action.onSuccess(playlist.getTrackList());
            return;
        }
        // A new repository is built on each fetch, with the offline flag as read at this moment.
        new PlaylistsRepository(context, isOffline()).getTracksByPlaylistId(playlist,
                new PlaylistDataRepository.OnPlaylistCallback() {
                    @Override
                    public void onSuccessPlaylist(PlaylistVO response) {
                        // Both lists are written back even when the response is empty. A filled
                        // list lets the next action pass the check above without a second fetch,
                        // while an empty one makes the next action fetch again.
                        playlist.setTrackList(response.getTrackList());
                        playlist.setOriginTrackList(response.getTrackList());
                        // An empty fetched list runs nothing, the same outcome as onError.
                        if (Util.isNotEmpty(response.getTrackList())) {
                            action.onSuccess(response.getTrackList());
                        }
                    }

                    @Override
                    public void onError(Throwable response) {
                    }
                });
    }

    /**
     * Without a queue the playlist starts playing instead.
     */
    private void playOrQueue(boolean next) {
        withTracks(tracks -> {
            // Null controls mean no queue to add to, so a new PlaylistVO with copies of the track
            // lists is played, and the player does not hold the list cached on this playlist.
            if (PlayerMusicManager.getInstance().getControls() == null) {
                PlaylistVO copy = new PlaylistVO();
                copy.setId(playlist.getId());
                copy.setTitle(playlist.getTitle());
                copy.setPlaylistType(playlist.getPlaylistType());
                copy.setTrackList(new ArrayList<>(tracks));
                copy.setOriginTrackList(new ArrayList<>(tracks));
                PlayerMusicManager.getInstance().playPlaylist(copy);
            } else if (next) {
                // The queue also gets a copy, so it and the cached track list never share one list
                // object.
                PlayerMusicManager.getInstance().addNext(new ArrayList<>(tracks));
            } else {
                PlayerMusicManager.getInstance().addLast(new ArrayList<>(tracks));
            }
        });
    }

    @Override
    public void addNext() {
        playOrQueue(true);
    }

    @Override
    public void addLast() {
        playOrQueue(false);
    }

    @Override
    public PlaylistVO getPlaylist() {
        return playlist;
    }

    @Override
    public void downloadPlaylist() {
        // The tracks argument is unused; going through withTracks only ensures the playlist
        // carries its tracks before it is handed to the download.
        withTracks(tracks -> PlayerMusicManager.getInstance().downloadPlaylist(playlist));
    }

    /**
     * Worked out off the UI thread, delivered on it.
     */
    @Override
    public void getDownloadState(GenericCallback<Integer> callback) {
        BackgroundUtil.executeLongTaskInBackground(() ->
                downloadStateProvider.getDownloadStateCallback(playlist, state ->
                        BackgroundUtil.runOnUiThread(() -> callback.onSuccess(state))));
    }

    @Override
    public void removeDownloadedPlaylist() {
        PlayerMusicManager.getInstance().removeDownloadedPlaylist(playlist.getId());
        // The playing list is matched by the playlist id as a string. The player is released only
        // when the app is offline and still on this list.
        if (isOffline() && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(String.valueOf(playlist.getId()))) {
            PlayerMusicManager.getInstance().release();
        }
    }

    @Override
    public void removePendingDownloads() {
        PlayerMusicManager.getInstance().cancelPlaylistDownload(playlist.getId(), null);
    }

    /**
     * As in the album options: offered while the media playing is of type 1, 2 or 3.
     */
    @Override
    public boolean isShowNextPrev() {
        MediaInfo current = PlayerMusicManager.getInstance().getCurrentMediaInfo();
        return current != null
                && (current.getMediaType() == 1 || current.getMediaType() == 2 || current.getMediaType() == 3);
    }

    @Override
    public boolean playlistHasTracks() {
        // Phonogram ids count as tracks, so a playlist whose tracks are not loaded yet still
        // reports true.
        return Util.isNotEmpty(playlist.getTrackList()) || Util.isNotEmpty(playlist.getIdPhonograms());
    }

    /**
     * The user's own playlist, made by the user signed in.
     */
    @Override
    public boolean isUserPlaylist() {
        // A missing user or user id gives false before equals is reached, and equals is called on
        // the playlist's id, so a null signed-in id also gives false.
        return playlist.getPlaylistType() == PlaylistVO.TYPE_PLAYLIST_USER
                && playlist.getUser() != null
                && Util.isNotEmpty(playlist.getUser().getId())
                && playlist.getUser().getId().equals(User.loadSharedPreference(context).getUserId());
    }
}
