/*
 * Serves playlist and album requests from the download database by delegating to the
 * DbInterfaceImpl singleton, for offline use. Read calls pass results back through the caller's
 * callback. getAppTopsPlaylists fails at once with an error, and deletion does nothing. The paged
 * and typed variants drop their extra arguments and fall back to the plain calls, so a page
 * request returns the full downloaded list.
 */
package com.alrarix.repository.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.PlaylistVO;

import java.util.ArrayList;
import java.util.List;

public class DbPlaylistRepository implements PlaylistDataRepository {

    @Override
    public void getAppTopsPlaylists(@NonNull String country, @NonNull OnGetAppTopsCallback callback) {
        callback.onError(new Exception("Not available in offline mode"));
    }

    @Override
    public void getDownloadedAlbums(@NonNull final GenericCallback<List<AlbumVO>> callback) {
        DbInterfaceImpl.getInstance().getDownloadedAlbums(callback);
    }

    @Override
    public void getDownloadedPlaylists(@NonNull  final GenericCallback<List<PlaylistVO>> callback) {
        DbInterfaceImpl.getInstance().getDownloadedPlaylists(callback);
    }

    @Override
    public void getPlaylistDetail(@NonNull String idPlaylist, @NonNull OnPlaylistCallback callback) {
        // idPlaylist must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException before any callback runs. Only onSuccessPlaylist is wired in, so
        // this method never calls the callback's onError.
        DbInterfaceImpl.getInstance().getDownloadedPlaylist(Integer.parseInt(idPlaylist), callback::onSuccessPlaylist);
    }

    @Override
    public void getPlaylistDetailSmart(@NonNull String idPlaylist, int type, @NonNull OnPlaylistCallback callback) {
        getPlaylistDetail(idPlaylist, callback);
    }

    @Override
    public void getTracksByPlaylistId(@Nullable PlaylistVO playlistVO, @NonNull OnPlaylistCallback callback) {
        if (playlistVO != null) {
            // The wrapper forwards both results unchanged, so the outcome matches calling
            // getPlaylistDetail with the id directly.
            getPlaylistDetail(String.valueOf(playlistVO.getId()), new OnPlaylistCallback() {
                @Override
                public void onSuccessPlaylist(PlaylistVO response) {
                    callback.onSuccessPlaylist(response);
                }

                @Override
                public void onError(Throwable response) {
                    callback.onError(response);
                }
            });
        } else {
            callback.onError(new Exception("null playlistVO"));
        }
    }

    @Override
    public void getUserPlaylists(@NonNull String id, @NonNull OnPlaylistsCallback callback) {
        // The user id is ignored: every downloaded playlist is returned, copied into a new
        // ArrayList.
        DbInterfaceImpl.getInstance().getDownloadedPlaylists(playlists ->
                callback.onSuccessPlaylists(new ArrayList<>(playlists)));
    }

    @Override
    public void getUserPlaylists(@NonNull String id, @NonNull int start, @NonNull int size, @NonNull OnPlaylistsCallback callback) {
        getUserPlaylists(id, callback);
    }

    @Override
    public void deleteDownloadedPlaylist(@NonNull Integer playlistId, CompleteCallback completeCallback) {
        // Not Available in offline mode
    }

    @Override
    public void cancelPendingRequests() {
        // No pending requests
    }
}
