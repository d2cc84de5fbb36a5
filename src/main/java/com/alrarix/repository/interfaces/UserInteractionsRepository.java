/*
 * Contract for a user's favourite and follow state: checking and updating favourites for artists,
 * tracks, albums and radios, and follows for playlists and users. It also fetches sets of
 * favourite artist ids, favourite track ids and followed playlist ids. Checks answer with a
 * boolean, updates with a bare success, and id queries use GenericCallback with a separate
 * ErrorCallback.
 */
package com.alrarix.repository.interfaces;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;

import java.util.Set;

public interface UserInteractionsRepository {

    void isArtistFavorite(@NonNull String artistId, @NonNull IsFavoriteCallback callback);

    void isTrackFavorite(@NonNull String trackId, @NonNull IsFavoriteCallback callback);

    void isPlaylistFollowed(@NonNull final String playlistId, @NonNull final IsFollowedCallback callback);

    void isUserFollowed(@NonNull final String userId, @NonNull final IsFollowedCallback callback);

    void isAlbumFavorite(@NonNull String albumId, @NonNull IsFavoriteCallback callback);

    void isRadioFavorite(@NonNull String radioId, @NonNull IsFavoriteCallback callback);

    /**
     * Each update passes the target state as a boolean and reports only success or a Throwable.
     */
    void updateFavoriteArtist(@NonNull String artistId,
                              boolean favorite,
                              @NonNull SetFavoriteCallback callback);

    void updateFavoriteTrack(@NonNull String idSong,
                             boolean favorite,
                             @NonNull SetFavoriteCallback callback);

    void updateFavoriteAlbum(@NonNull String albumId,
                             boolean favorite,
                             @NonNull SetFavoriteCallback callback);

    void updateFavoriteRadio(@NonNull String radioId,
                             boolean favorite,
                             @NonNull SetFavoriteCallback callback);

    void updateFollowedPlaylist(@NonNull final String playlistId,
                                final boolean followed,
                                @NonNull final SetFollowedCallback callback);

    void updateFollowedUser(@NonNull final String userId,
                            final boolean followed,
                            @NonNull final SetFollowedCallback callback);

    /**
     * Ids come back as Integer sets, while the check and update methods take ids as strings.
     */
    void getFavoriteArtistIds(GenericCallback<Set<Integer>> callback, ErrorCallback errorCallback);

    void getFavoriteTracksIds(@NonNull GenericCallback<Set<Integer>> callback,
                              @NonNull ErrorCallback errorCallback);

    void getFollowedPlaylistsIds(@NonNull GenericCallback<Set<Integer>> callback, @NonNull ErrorCallback errorCallback);

    interface SetFavoriteCallback {
        void onSuccess();

        void onError(Throwable response);
    }

    /**
     * These two callbacks add no methods; they only rename the favourite callbacks, so an
     * IsFollowedCallback can be passed wherever an IsFavoriteCallback is expected.
     */
    interface SetFollowedCallback extends SetFavoriteCallback {
    }

    interface IsFollowedCallback extends IsFavoriteCallback {
    }

    interface IsFavoriteCallback {
        void onSuccess(boolean favorite);

        /**
         * Unlike SetFavoriteCallback, onError here takes no Throwable, so a failed check carries
         * no cause.
         */
        void onError();
    }
}
