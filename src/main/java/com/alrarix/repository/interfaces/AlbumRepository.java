/*
 * Declares album data operations: listing, fetching and deleting downloaded albums by numeric id,
 * and loading album detail and tracks by string id. Each result is reported through a callback,
 * not a return value.
 */
package com.alrarix.repository.interfaces;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.TrackVO;

import java.util.List;

public interface AlbumRepository extends BaseRepository {
    void getDownloadedAlbums(@NonNull final OnCallbackRepository<List<AlbumVO>> callback);
    void getDownloadedAlbum(@NonNull final int id, @NonNull final GenericCallback<AlbumVO> callback);
    void deleteDownloadedAlbum(@NonNull final int id, final CompleteCallback completeCallback);

    /**
     * Get albums detail
     * @param id id album (idAlbum)
     */
    void getAlbumDetail(@NonNull final String id,
                        @NonNull final OnCallbackRepository<AlbumVO> callback);

    /**
     * Takes a whole AlbumVO and reports an AlbumVO, while the overload below takes only the album
     * id and reports just the track list.
     */
    void getAlbumTracks(@NonNull final AlbumVO albumVO,
                        @NonNull final OnCallbackRepository<AlbumVO> callback);

    void getAlbumTracks(@NonNull final String idAlbum,
                        @NonNull final OnCallbackRepository<List<TrackVO>> callback);

    void cleaFavoriteCache();
}
