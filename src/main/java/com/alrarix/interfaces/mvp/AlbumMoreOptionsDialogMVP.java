/*
 * Contracts for an album options dialog. The Presenter turns clicks into Model actions such as
 * toggling the favorite, downloading, deleting and queueing the album next or last. It then pushes
 * visibility, titles and states into the View, which can dismiss itself or open an artist's detail
 * by id.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;

public interface AlbumMoreOptionsDialogMVP {

    interface View extends BaseMVP.View {
        /**
         * Takes an int visibility, unlike the boolean visibility setters beside it.
         */
        void setVisibilityArtist(int value);
        void setFavorite(boolean value);
        void setDownloadVisible(boolean value);
        void setFavoriteVisible(boolean value);
        void setAddToPlaylistVisible(boolean value);
        void setTitle(String value);
        void setSubtitle(String value);
        void setDownloadState(int value);
        void setDeleteVisible(boolean value);
        void setAddLastVisible(boolean value);
        void setAddNextVisible(boolean value);
        void setShareVisible(boolean visible);
        void dismiss();
        void showArtistDetail(String artistId);
    }

    interface Presenter {
        void onAddToPlaylistClick();
        void onViewCreated();
        void onArtistClick();
        void onFavoriteClick();
        void onDownloadClick(int value);
        void onAddNextClick();
        void onAddLastClick();
        void onCancelClick();
        void onDestroy();
        /**
         * Declared with the same signature as Model.isShowNextPrev.
         */
        boolean isShowNextPrev();
        /**
         * Receives the new download state as an int, the same form that View.setDownloadState
         * takes.
         */
        void onDownloadStateChange(int value);
        void onShareClick();
    }

    /**
     * getAlbum is declared NonNull here, unlike the Nullable getter on the album detail Model.
     */
    interface Model extends BaseMVP.Model {
        void getDownloadState(GenericCallback<Integer> downloadStateCallback);
        void removePendingDownloads();
        void downloadAlbum();
        void deleteDownloadedAlbum();
        void addNext();
        void addLast();
        boolean isShowNextPrev();
        @NonNull AlbumVO getAlbum();
        void saveAlbumAttributions(String value);
        void requestToggleFavorite(GenericCallback<Boolean> cb, ErrorCallback ecb);
        void requestIsFavorite(GenericCallback<Boolean> cb, @Nullable ErrorCallback ecb);
        /**
         * The artist comes back as a full ArtistVO, while View.showArtistDetail takes only the
         * artist id string.
         */
        void requestArtistDetail(GenericCallback<ArtistVO> cb, ErrorCallback ecb);
    }
}
