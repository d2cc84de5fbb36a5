/*
 * Contracts for an artist detail screen. The Model fetches the artist and its favorite state,
 * toggles the favorite, and starts or disables predictive radio. The View renders the title,
 * cover, favorite and radio status. The Presenter maps clicks, radio updates and lifecycle events
 * onto these.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.ArtistVO;

public interface ArtistDetailMVP {

    interface Model extends BaseMVP.Model {
        /**
         * The radio status is an int; View.setRadioStatus receives it together with
         * isPlayingArtistRadio.
         */
        int getRadioPredictiveStatus();
        void requestArtistDetail(GenericCallback<ArtistVO> cb, ErrorCallback ecb);
        /**
         * Unlike the other requests, this one has no ErrorCallback, so a failed favorite lookup
         * has no declared failure path.
         */
        void requestIsFavorite(GenericCallback<Boolean> cb);
        void requestToggleFavorite(GenericCallback<Boolean> cb, ErrorCallback ecb);
        boolean isPlayingArtistRadio();
        void startRadioPredictive();
        void disableRadioPredictive();
        void clearCache();
        @Nullable ArtistVO getArtist();
        void sendShuffleClickEvent();
    }

    interface View extends BaseMVP.View {
        void setTitle(String title);
        void setFavorite(boolean isFavorite);
        void setCover(String coverUrl);
        void setRadioStatus(boolean isPlayingArtistRadio, int radioStatus);
        void doShuffleButtonAnimation();
    }

    interface Presenter {
        void onViewCreated();
        void onFavoriteClick();
        void onRadioClick();
        void onRadioStatusUpdate();
        void onShareClick();
        void onShuffleClick();
        void onDestroy(boolean clearCache);
        void onShuffleOnlyEvent(String action);
    }
}
