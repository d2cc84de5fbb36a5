/*
 * Loads one playlist by id and type through the playlists repository and keeps it in the playlist
 * field, which the track, download, follow and play methods then read. requestPlaylistInfo has to
 * succeed first. Until then, requestTracks reports a NullPointerException, the download state
 * never answers, and play and downloadPlaylist do nothing. Playing hands the base class a copy of
 * the playlist set to the chosen position, and the base class chooses shuffled or ordered play.
 * Each follow call uses a new user-interactions repository tagged with the base model's request
 * tag.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.PlaylistDetailMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlaylistDownloadStateProvider;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.util.UtilModel;
import com.alrarix.newrelic.InteractionsManager;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.PlayListCoverUtil;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist's detail: its data by id and type (editorial, user's, offline), its tracks, whether
 * the user follows it, its downloads, and playing it as a list.
 */
public class PlaylistDetailModel extends AbstractTrackListModel implements PlaylistDetailMVP.Model {

    private final String playlistId;
    /**
     * Used only to fetch the detail; every later call works from the loaded playlist rather than
     * from this type.
     */
    private final int playlistType;
    private final PlaylistsRepository playlistsRepository;
    private final PlaylistDownloadStateProvider playlistDownloadStateProvider;
    @Nullable
    private PlaylistVO playlist;

    public PlaylistDetailModel(Context context, String playlistId, int playlistType) {
        super(context, playlistId);
        this.playlistId = playlistId;
        this.playlistType = playlistType;
        this.playlistsRepository = new PlaylistsRepository(context, isOffline());
        this.playlistDownloadStateProvider = new PlaylistDownloadStateProvider();
    }

    @Override
    public void requestPlaylistInfo(GenericCallback<PlaylistVO> callback, ErrorCallback errorCallback) {
        playlistsRepository.getPlaylistDetailSmart(playlistId, playlistType, new PlaylistDataRepository.OnPlaylistCallback() {
            @Override
            public void onSuccessPlaylist(PlaylistVO response) {
                // Stored before the callback runs, so the callback can already request tracks, the
                // download state or play.
                playlist = response;
                callback.onSuccess(response);
            }

            @Override
            public void onError(Throwable response) {
                errorCallback.onError(response);
            }
        });
    }

    @Override
    public void requestTracks(GenericCallback<List<TrackVO>> callback, ErrorCallback errorCallback) {
        // A missing playlist is reported through the error callback instead of being requested
        // here.
        if (playlist == null) {
            errorCallback.onError(new NullPointerException("Null playlist"));
            return;
        }
        playlistsRepository.getTracksByPlaylistId(playlist, new PlaylistDataRepository.OnPlaylistCallback() {
            @Override
            public void onSuccessPlaylist(PlaylistVO response) {
                // A missing track list is turned into an empty list, so the callback never
                // receives null.
                callback.onSuccess(response.getTrackList() == null ? new ArrayList<>() : response.getTrackList());
            }

            @Override
            public void onError(Throwable response) {
                errorCallback.onError(response);
            }
        });
    }

    /**
     * Worked out off the UI thread, delivered on it.
     */
    @Override
    public void getPlaylistDownloadState(GenericCallback<Integer> callback) {
        if (playlist == null) {
            // Without a playlist the callback is never called, so a caller waiting for the state
            // gets no answer.
            return;
        }
        BackgroundUtil.executeLongTaskInBackground(() ->
                playlistDownloadStateProvider.getDownloadStateCallback(playlist, downloadState ->
                        BackgroundUtil.runOnUiThread(() -> callback.onSuccess(downloadState))));
    }

    @Override
    public void requestIsPlaylistFollowed(GenericCallback<Boolean> callback) {
        new UserInteractionsRepositoryImpl(context, requestTag).isPlaylistFollowed(playlistId, new UserInteractionsRepository.IsFollowedCallback() {
            @Override
            public void onSuccess(boolean followed) {
                // The flag is kept on the playlist only if it has loaded. On failure nothing
                // changes and the callback is never called.
                setFollowingPlaylist(followed);
                callback.onSuccess(followed);
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void requestFollowPlaylist(boolean followPlaylist, UserInteractionsRepository.SetFollowedCallback callback) {
        // The answer goes straight to the caller's callback, and the playlist's flag is left as it
        // was; setFollowingPlaylist is what updates it.
        new UserInteractionsRepositoryImpl(context, requestTag).updateFollowedPlaylist(playlistId, followPlaylist, callback);
    }

    @Override
    public void setFollowingPlaylist(boolean isFollowing) {
        if (playlist != null) {
            playlist.setFollowing(isFollowing);
        }
    }

    @Override
    public void downloadPlaylist() {
        if (playlist != null) {
            PlayerMusicManager.getInstance().downloadPlaylist(playlist);
        }
    }

    @Override
    public void removeDownloadedPlaylist() {
        PlayerMusicManager.getInstance().removeDownloadedPlaylist(Util.toInt(playlistId, 0));
    }

    @Override
    public void deletePlaylistFromDownloads(CompleteCallback callback) {
        playlistsRepository.deleteDownloadedPlaylist(Util.toInt(playlistId, 0), callback);
    }

    @Override
    public boolean isEnqueueingDownloadActions() {
        // True while the player still lists at least one downloading id for this playlist.
        return !PlayerMusicManager.getInstance().getDownloadingIdsByPlaylistId(Util.toInt(playlistId, 0)).isEmpty();
    }

    @Nullable
    @Override
    public PlaylistVO getPlaylist() {
        return playlist;
    }

    @Override
    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public boolean isIdentifiedSongs(PlaylistVO playlist) {
        // A non-null playlist counts as identified songs either by the id -1 or by a title equal
        // to PlayListCoverUtil.getAlbumName(); a null playlist never does.
        return playlist != null && (playlist.getId() == -1 || PlayListCoverUtil.getAlbumName().equals(playlist.getTitle()));
    }

    @Override
    public boolean isOwner(PlaylistVO playlist) {
        // Both user ids must be non-null and equal by equals, so a playlist with no user, or a
        // session with no user id, is never owned.
        return playlist != null && playlist.getUser() != null && getUserId() != null
                && getUserId().equals(playlist.getUser().getId());
    }

    @Override
    public boolean isPlaylistEmpty() {
        return playlist == null || Util.isEmpty(playlist.getTrackList());
    }

    @Override
    public int getCurrentPhonogramPlaying() {
        return getPlayingPhonogramId();
    }

    @Override
    public void clearPlaylistCache() {
        // After this, requestTracks fails, play does nothing and the download state gets no answer
        // until requestPlaylistInfo runs again.
        playlist = null;
    }

    @Override
    protected void play(int position, boolean shuffle) {
        if (isPlaylistEmpty()) {
            return;
        }
        // The player reorders and extends the list it is given: it gets a copy, so this page keeps its own tracks.
        PlaylistVO copy = UtilModel.clonePlaylistForFreshPlay(playlist);
        // Only the copy gets the position: for example, playFromPosition(3, true) sets 3 on the
        // copy and leaves the stored playlist unchanged.
        copy.setPosition(position);
        play(copy, shuffle);
    }

    @Override
    public void startInteraction() {
        // The start, end and cancel calls all name the PlaylistDetail interaction, so an end or
        // cancel here closes the one started here.
        InteractionsManager.getInstance(context).startInteraction(InteractionsManager.Interaction.PlaylistDetail);
    }

    @Override
    public void endInteraction() {
        InteractionsManager.getInstance(context).endInteraction(InteractionsManager.Interaction.PlaylistDetail);
    }

    @Override
    public void cancelInteraction() {
        InteractionsManager.getInstance(context).cancelInteraction(InteractionsManager.Interaction.PlaylistDetail);
    }

    @Override
    public void sendScreenAnalytics(String scr) {
        sendScreen(scr);
    }

    @Override
    public void cancelPendingRequests() {
        // The base model's requests are cancelled first, then the playlists repository's own.
        super.cancelPendingRequests();
        playlistsRepository.cancelPendingRequests();
    }
}
