/*
 * Contract for a paged playlist list filtered by genre. The model loads a first page, then more
 * pages from an offset while canRequestMorePlaylists allows; it also keeps the current genre and
 * an extra-list count and can play or delete playlists. The presenter receives scroll, click,
 * genre and lifecycle events. The view shows the list, loading, not-found text, the genre and
 * new-playlist dialogs, and a retry dialog.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.Genre;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.events.NewPlaylistCreatedEvent;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public interface PlaylistsMVP {

    interface Model extends BaseMVP.Model {

        void clearCache();

        boolean didCacheInstanceChange();

        void clearApiCache();

        /**
         * Takes the same lastPosition value that onScrolledToBottom receives.
         */
        boolean canRequestMorePlaylists(int lastPosition);

        void requestInitialPlaylists(GenericCallback<List<PlaylistVO>> callback,
                                     ErrorCallback errorCallback);

        /**
         * Follows requestInitialPlaylists, and the offset selects the next page.
         */
        void requestMorePlaylists(int offset, GenericCallback<List<PlaylistVO>> callback,
                                  ErrorCallback errorCallback);

        void sendScreenPlaylist();

        void removeIdentifiedSongsPlaylist(List<PlaylistVO> list, int sizePlaylistVO);

        int getExtraListCount();

        /**
         * Raises the count that getExtraListCount returns; the view's notifyPlaylistsAdded takes
         * such a count next to the list size.
         */
        void addCountExtralist();

        void play(PlaylistVO playlistVO);

        /**
         * The genre is kept as a string id, and showGenresDialog also receives the current genre
         * as a string.
         */
        void setCurrentGenre(String genreStringId);

        String getCurrentGenre();

        String getResultsNotFoundText();

        void deletePlaylistFromDownloads(int playlistId, CompleteCallback callback);

        void sendPlaylistAnalytic(PlaylistVO playlistVO, int position);

        void setIdentifiedPlaylistId(int identifiedPlaylistId);
    }

    interface Presenter {
        void onViewCreated();

        void onGenreSelected(Genre selectedGenre);

        void onFilterClick();

        void onScrolledToBottom(int lastPosition);

        void onNewPlaylistClick();

        void onDestroy(boolean isChangingConfigurations);

        void onPlaylistClick(PlaylistVO playlistVO, List<PlaylistVO> listPlaylistVO, int position);

        void onPlayClick(PlaylistVO playlistVO, List<PlaylistVO> listPlaylistVO, int position);

        void onShowMoreClick(PlaylistVO playlistVO, List<PlaylistVO> listPlaylistVO, int position);

        void onNewPlaylistEvent(NewPlaylistCreatedEvent event);

        void onPlaylistLongClick(PlaylistVO playlistVO, List<PlaylistVO> listPlaylistVO, int position);

        /**
         * Shares its name with the view's updatePlaylists, but the two are separate calls on
         * separate sides.
         */
        void updatePlaylists();
    }

    interface View extends BaseMVP.View {

        void showGenresDialog(String modelCurrentGenre);

        void showNewPlaylistDialog();

        void showPlaylists(List<PlaylistVO> list);

        void notifyPlaylistsAdded(int sizeListPlaylistVO, int extraListCount);

        void hideResultsNotFound();

        void setResultsNotFound(String resultsNotFoundText);

        void showInternalLoading();

        void hideInternalLoading();

        void updatePlaylists();

        /**
         * The error that made the request fail comes along with the two actions.
         */
        void showRetryDialog(DialogCustom.CallbackConnection callback, DialogCustom.CallbackDialogCancel callbackCancel, Throwable throwable);
    }
}
