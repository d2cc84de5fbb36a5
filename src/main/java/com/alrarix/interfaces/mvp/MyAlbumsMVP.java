/*
 * Contracts for the user's album library, with swipe refresh, an empty state and bulk deletion of
 * downloaded albums. The presenter loads albums through requestAlbums, which uses success and
 * error callbacks, and passes them to showAlbums. deleteAllDownloadedAlbums reports completion
 * only. The model exposes two separate clear methods, clearCache and clearApiCache.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;

import java.util.List;

public interface MyAlbumsMVP {
    interface View extends BaseMVP.View {
        void setRefreshing(boolean refreshing);
        void showInternalLoading();
        void hideInternalLoading();
        void setEmptyResultsVisible(boolean visible);
        void setEmptyResultsText(String text);
        void showAlbums(List<AlbumVO> albums);
    }

    interface Presenter {
        void onViewCreated();
        void onSwipeRefresh();
        void onDeleteAllDownloadedAlbumsEvent();
        void onAlbumClick(AlbumVO albumVO, List<AlbumVO> albums, int index);
        void onAlbumLongClick(AlbumVO albumVO, List<AlbumVO> albums, int index);
        /**
         * Returns the ids synchronously. The model counterpart is getAlbumsIdsByTrackId, which
         * takes the same int parameter.
         */
        List<Integer> getAlbumsIds(int genreId);
        void onDestroy(boolean isChangingConfig);
    }

    interface Model extends BaseMVP.Model {
        List<Integer> getAlbumsIdsByTrackId(int genreId);
        void requestAlbums(GenericCallback<List<AlbumVO>> callback, ErrorCallback errorCallback);
        void deleteAllDownloadedAlbums(CompleteCallback completeCallback);
        void sendAlbumAnalytics(AlbumVO albumVO);
        void play(@NonNull AlbumVO albumVO);
        void clearCache();
        void clearApiCache();
    }
}
