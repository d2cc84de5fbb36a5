/*
 * Contract for playlist and album data: user playlists whole or paged, downloaded playlists and
 * albums, playlist detail by id, and the editorial app tops for a country. Results arrive through
 * callbacks, either the shared GenericCallback or the nested single-playlist, playlist-list and
 * app-tops callbacks, each with its own error method.
 */
package com.alrarix.repository.interfaces;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.PlaylistVO;

import java.util.List;

public interface PlaylistDataRepository extends BaseRepository {
    void getUserPlaylists(@NonNull String id, @NonNull OnPlaylistsCallback callback);
    void getDownloadedPlaylists(@NonNull final GenericCallback<List<PlaylistVO>> callback);
    void getDownloadedAlbums(@NonNull final GenericCallback<List<AlbumVO>> callback);
    void deleteDownloadedPlaylist(@NonNull final Integer id, final CompleteCallback completeCallback);

    void getUserPlaylists(@NonNull String id, int start, int size, @NonNull OnPlaylistsCallback callback);

    /**
     * get Playlist detail
     * @param id id playlist (idEditorialPlaylist)
     */
    void getPlaylistDetail(@NonNull String id, @NonNull OnPlaylistCallback callback);

    /**
     * The type argument is open-ended; the offline implementation ignores it and loads plain
     * detail.
     */
    void getPlaylistDetailSmart(@NonNull String id, int type, @NonNull OnPlaylistCallback callback);

    void getTracksByPlaylistId(@NonNull PlaylistVO playlistVO, @NonNull OnPlaylistCallback callback);

    /**
     * get Editorial App Top
     * @param country country to get Top programming
     */
    void getAppTopsPlaylists(@NonNull String country, @NonNull OnGetAppTopsCallback callback);

    /**
     * The success methods have distinct names, so one class can implement several of these
     * callbacks without a clash.
     */
    interface OnPlaylistCallback {
        void onSuccessPlaylist(PlaylistVO response);
        void onError(Throwable response);
    }

    interface OnPlaylistsCallback {
        void onSuccessPlaylists(List<PlaylistVO> response);
        void onError(Throwable response);
    }

    interface OnGetAppTopsCallback {
        void onSuccess(GetAppTopsVO response);
        void onError(Throwable response);
    }
}
