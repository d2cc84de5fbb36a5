package com.alrarix.interfaces.mvp;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistVO;

import java.util.List;

public interface AddToPlaylistDialogMVP {

    /**
     * This View does not extend BaseMVP.View, unlike the views of the other dialogs.
     */
    interface View {
        void addUserPlaylists(List<PlaylistVO> playlists);
        void showAddedToYourPlaylistAlert();
        void showAddToNewPlaylistAlert(int id, String name);
        void showAlreadyExistsAlert(String name);
        /**
         * Takes a boxed Boolean, so null compiles, and unboxing it would throw.
         */
        void showLoading(Boolean loading); 
        void showGenericError();
        void dismiss();
    }

    interface Presenter {
        void onAddToNewPlaylistClick();
        /**
         * Receives the chosen playlist with the full list and its position.
         */
        void onItemClick(PlaylistVO item, List<PlaylistVO> items, int position);
        void onCancelClick();
        void loadPlaylist(int offset, int limit);
        void onDestroy();
        /**
         * Called when the user accepts the "already exists" alert for the playlist with this name.
         */
        void onAlreadyExistsAcceptClick(String name);
    }
    
    /**
     * The model serves a single track or episode, identified by getId and getType. In
     * requestUserPlaylists, queryTracks and errorCallback may be null.
     */
    interface Model {

        /**
         * Return track or episode id.
         * @return
         */
        String getId();

        /**
         * Return default playlist user id.
         * @return
         */
        String getUserId();

        /**
         * Return track or episode type.
         * @return
         */
        int getType();

        /**
         * Make playlist request.
         * @param offset
         * @param limit
         * @param queryTracks
         * @param callback
         * @param errorCallback
         */
        void requestUserPlaylists(int offset, int limit, @Nullable String queryTracks, GenericCallback<List<PlaylistVO>> callback, @Nullable ErrorCallback errorCallback);

        /**
         * Check if track or episode exists in the playlist.
         * @param mPlaylistID
         * @param callback
         * @param errorCallback
         */
        void existsInPlaylist(String mPlaylistID, GenericCallback<Boolean> callback, ErrorCallback errorCallback);

        /**
         * Add to playlist.
         * @param playlistId
         * @param cb
         * @param ecb
         */
        void addToPlaylist(String playlistId, GenericCallback<Boolean> cb, ErrorCallback ecb);

        /**
         * Clean pending requests.
         */
        void cancelPendingRequests();
    }
}
