package com.alrarix.repository.interfaces;

import androidx.annotation.NonNull;

import com.alrarix.models.PlaylistVO;

import java.util.List;

/**
 * Unlike OnCallbackRepository, this callback can fire twice for one request: onSuccess with data
 * that did not change, then onRefresh when new data arrived. Handlers must accept both.
 * clearCacheUserPlaylists makes the next call go to the HTTP service.
 */
public interface UserPlaylistRepository extends BaseRepository {
    /**
     * Obtains the user playlists. These are both public and private playlists an can offer
     * pagination
     *
     * @param taId Customer Id
     * @param callback Callback to obtain the response of the operation
     */
    void getPlaylists(String taId, @NonNull OnCallbackMD5Repository<List<PlaylistVO>> callback);

    /**
     * Obtains the user playlists. These are both public and private playlists an can offer
     * pagination
     *
     * @param taId Customer Id
     * @param callback Callback to obtain the response of the operation
     */
    void getPlaylists(String taId, int start, int size,
                      @NonNull OnCallbackMD5Repository<List<PlaylistVO>> callback);

    /**
     * Allows to clean the user's playlists cache, to always call the HTTP service.
     */
    void clearCacheUserPlaylists();

    /**
     * Listener for all calls in getUserPlaylist
     */
    interface OnCallbackMD5Repository<T> {

        /**
         * Listener for a successful call
         *
         * @param response The result of the method if it did not update
         */
        void onSuccess(T response);

        /**
         * Listener for a successful call that had new data
         *
         * @param responseRefresh The result of the method if it did update
         */
        void onRefresh(T responseRefresh);

        /**
         * Listener for a call that was not successful
         *
         * @param response Error that was raised during the execution of the call
         */
        void onError(Throwable response);
    }
}
