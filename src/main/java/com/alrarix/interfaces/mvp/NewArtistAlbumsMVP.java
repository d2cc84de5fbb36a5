/*
 * Declares contracts for a paged album list. The Model loads a first batch, then later batches
 * from a last position, reporting each through success and error callbacks. canRequestMoreAlbums
 * tells whether paging may continue. The Presenter forwards scroll-to-bottom positions and album
 * clicks, and the View shows albums, a loading state and the added ranges.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;

import java.util.List;

public interface NewArtistAlbumsMVP {

    interface Model extends BaseMVP.Model {

        void requestStartingAlbums(GenericCallback<List<AlbumVO>> successCallback,
                                   ErrorCallback errorCallback);

        void requestMoreAlbums(int lastPosition, GenericCallback<List<AlbumVO>> successCallback,
                               ErrorCallback errorCallback);

        void clearCache();

        boolean canRequestMoreAlbums();

    }

    interface View extends BaseMVP.View {

        void showAlbums(List<AlbumVO> albums);

        void setAlbumsLoading(boolean show);

        /**
         * The position and count together describe the block of albums just appended.
         */
        void notifyAlbumsAdded(int lastPosition, int count);

    }

    interface Presenter {

        void onViewCreated();

        void onDestroy(boolean isChangingConfigurations);

        void onAlbumClick(AlbumVO item, List<AlbumVO> currentItems, int currentPosition);

        void onScrolledToBottom(int lastItemPosition);

    }

}
