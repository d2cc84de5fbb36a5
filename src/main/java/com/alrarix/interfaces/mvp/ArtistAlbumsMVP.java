/*
 * Contracts for a paged list of one artist's albums. The Model loads a first batch, then more
 * batches from an offset, and handles download, play and cache clearing per album. The View shows
 * the albums with a hasMore flag and reports range insertions. The Presenter handles per-album
 * clicks and scrolling to the bottom.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;

import java.util.List;

public interface ArtistAlbumsMVP {

    /**
     * canRequestMoreAlbums gives the paging answer that requestMoreAlbums relies on, alongside the
     * hasMore flag passed to View.showAlbums.
     */
    interface Model extends BaseMVP.Model {
        boolean canRequestMoreAlbums();
        void requestStartingAlbums(GenericCallback<List<AlbumVO>> cb, ErrorCallback ecb);
        void requestMoreAlbums(int offset, GenericCallback<List<AlbumVO>> cb, ErrorCallback ecb);
        void getDownloadState(AlbumVO album, GenericCallback<Integer> cb);
        void cancelPendingDownloads(AlbumVO album);
        void download(AlbumVO album);
        void removeDownloads(AlbumVO album);
        void play(AlbumVO album);
        void clearCache();
    }

    /**
     * Extends FullScreenRecyclerMVP.View rather than BaseMVP.View directly.
     */
    interface View extends FullScreenRecyclerMVP.View {
        void showAlbums(List<AlbumVO> albums, boolean hasMore);
        /**
         * Takes a start and a count, the same arguments as RecyclerView.Adapter's
         * notifyItemRangeInserted.
         */
        void notifyAlbumsAdded(int positionStart, int itemCount);
        void setAlbumsLoading(boolean loading);
    }

    interface Presenter {
        void onAlbumShowMoreClick(AlbumVO album, List<AlbumVO> albums, int position);
        void onAlbumDownloadClick(AlbumVO album, List<AlbumVO> albums, int position);
        void onAlbumClick(AlbumVO album, List<AlbumVO> albums, int position);
        void onAlbumPlayClick(AlbumVO album, List<AlbumVO> albums, int position);
        void onAlbumsScrolledToBottom(int passThreshold);
        void onViewCreated();
        void onDestroy(boolean clearCache);
        void onAlbumAddClick(AlbumVO album, List<AlbumVO> list, int position);
    }
}
