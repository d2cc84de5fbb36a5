/*
 * Defines an offline artist detail screen. The Presenter reacts to view creation and to play,
 * shuffle and per-track clicks. The Model loads the artist and its tracks through success and
 * error callbacks and starts playback, and the View shows the tracks, cover, title and the id of
 * the track now playing.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.TrackVO;

import java.util.List;

public interface OfflineArtistDetailMVP {

    interface View extends BaseMVP.View {

        void showTracks(List<TrackVO> items);

        void setCover(String url);

        @Override
        void setTitle(String artistName);

        void setPlayingPhonogramId(int phonogramId);

    }

    interface Presenter {

        void onViewCreated();

        /**
         * Track callbacks pass the clicked track together with the whole list and its index, so
         * the presenter can start playback in context.
         */
        void onTrackClick(TrackVO track, List<TrackVO> items, int trackPosition);

        void onTrackShowMoreClick(TrackVO trackVO, List<TrackVO> items, int position);

        void onTrackPlayClick(TrackVO trackVO, List<TrackVO> items, int position);

        void onPlayClick();

        void onShuffleClick();

        void onShowMoreClick();

    }

    interface Model extends BaseMVP.Model {

        void requestArtistDetail(GenericCallback<ArtistVO> callback, ErrorCallback errorCallback);

        void requestArtistTracks(GenericCallback<List<TrackVO>> callback, ErrorCallback errorCallback);

        void playAll();

        void playShuffle();

        void play(int trackPosition);

        int getPlayingPhonogramId();

        /**
         * May return null, so callers check before reading artist fields.
         */
        @Nullable
        ArtistVO getArtist();
    }

}
