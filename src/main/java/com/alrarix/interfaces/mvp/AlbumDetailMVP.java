/*
 * Contracts for an album detail screen, split into Model, View and Presenter. The Presenter
 * receives lifecycle and click events. The Model fetches album info, favorite state and tracks
 * through GenericCallback and ErrorCallback pairs, and it also drives playback, downloads and
 * analytics. The View only renders the values it is given and answers questions about deeplinks.
 * Download state travels as an int, the same shape that DownloadStateProvider.getDownloadState
 * returns.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.Nullable;

import com.alrarix.adapters.MenuOptions;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.TrackVO;

import java.util.List;

public interface AlbumDetailMVP {

    /**
     * getAlbum is Nullable, so callers must check it before use.
     */
    interface Model extends BaseMVP.Model {
        boolean isAlreadyPlayingThisAlbum();
        void requestAlbumInfo(GenericCallback<AlbumVO> cb, ErrorCallback ecb);
        /**
         * Callers may pass null for the ErrorCallback here, unlike the neighbouring
         * favorite-toggle and track requests.
         */
        void requestIsFavorite(GenericCallback<Boolean> cb, @Nullable ErrorCallback ecb);
        void requestToggleFavorite(GenericCallback<Boolean> cb, ErrorCallback ecb);
        void requestTracks(GenericCallback<List<TrackVO>> cb, ErrorCallback ecb);
        /**
         * The album's state comes back through a callback, whereas getDownloadState for a single
         * track returns its int directly.
         */
        void getAlbumDownloadState(GenericCallback<Integer> cb);
        void removeDownload(TrackVO track);
        void playAll();
        void playFromPosition(int position, boolean coldStart);
        /**
         * The phonogram id is a Nullable String, the same form that View.getDeeplinkPhonogramId
         * returns.
         */
        void playFromPhonogramId(@Nullable String phonogramId);
        void download(TrackVO track);
        int getDownloadState(TrackVO track);
        /**
         * Returns the playing phonogram as an int, the type View.setPlayingPhonogram takes,
         * although playFromPhonogramId takes a String id.
         */
        int getCurrentPlayingPhonogram();
        void downloadAlbum();
        void deleteDownloadedAlbum();
        void deleteAlbumFromDownloads(CompleteCallback completeCallback);
        void saveAlbumAttributions(String value);
        @Nullable AlbumVO getAlbum();
        void removePendingDownloads();
        void playShuffle();
        void deleteCache();
        MenuOptions getMenuOptions();
        void sendScreenAnalytics();
        /**
         * Varargs, so each analytics event can carry any number of string values.
         */
        void sendClickActionAnalytics(String... values);
    }

    /**
     * Besides the render setters, isSongFromDeeplink, comesFromDeeplink and getDeeplinkPhonogramId
     * let the presenter ask how the screen was opened.
     */
    interface View extends BaseMVP.View {
        void setAddToPlaylistVisible(boolean value);
        void setAlbumTitle(String value);
        void setAlbumDownloadState(int value);
        void setTrackListBlocked(boolean blocked);
        void setFavoriteVisible(boolean value);
        void setFavorite(boolean value);
        void setAlbumCover(String url);
        void setPlayingPhonogram(int phonogramId);
        /**
         * The tracks arrive with a MenuOptions, the type that Model.getMenuOptions returns.
         */
        void showTrackList(List<TrackVO> list, MenuOptions menuOptions);
        void setDownloadVisible(boolean value);
        void setShareVisible(boolean value);
        void setPlayVisible(boolean value);
        boolean isSongFromDeeplink();
        boolean comesFromDeeplink();
        void doShuffleButtonAnimation();

        @Nullable String getDeeplinkPhonogramId();
    }

    /**
     * The item handlers take the same track, list and position triple as ItemClickListener.
     */
    interface Presenter {
        /**
         * Takes the album download state as an int, like the one the Model's getAlbumDownloadState
         * reports.
         */
        void onDownloadAlbumClick(int state);
        void onPlayClick();
        void onAddToPlaylistItemClick(TrackVO track, List<TrackVO> list, int position);
        void onPlayItemClick(TrackVO track, List<TrackVO> list, int position);
        void onViewCreated();
        void onItemClick(TrackVO track, List<TrackVO> list, int position);
        void onShareClick();
        void onAddClick();
        void onFavoriteClick();
        void onShuffleClick();
        void onFirstFreePlayCleared();
        void onDownloadItemClick(TrackVO track, List<TrackVO> list, int position);
        void onShowMoreItemClick(TrackVO track, List<TrackVO> list, int position);
        void onDownloadStateChange();
        void onAlbumShowMoreClick();
        void onDeleteAlbumFromDownloads();
        void onDestroy(boolean removeDownloads);
    }
}
