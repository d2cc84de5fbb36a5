/*
 * Describes a paged list of an artist's tracks. The model serves a first batch and later batches
 * through success and error callbacks, and canRequestMoreTracks tells whether another page may be
 * asked for. The presenter turns scroll, click, shuffle and download events into model calls and
 * view updates. The view extends the full-screen recycler view and gets either whole lists through
 * showTracks or inserted ranges through notifyTracksAdded.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.TrackVO;

import java.util.List;

public interface ArtistTracksMVP {

    interface View extends FullScreenRecyclerMVP.View {

        void showTracks(List<TrackVO> tracks, boolean pages);
        /**
         * A range insertion lets an appended page update the list in place, where showTracks hands
         * over the whole list.
         */
        void notifyTracksAdded(int positionStart, int itemCount);
        void setTrackListBlocked(boolean blocked);
        void setPlayingPhonogram(int playingPhonogramId);
        boolean comesFromDeeplink();
        void setTracksLoading(boolean loading);
    }

    interface Presenter {

        void onViewCreated();
        void onTracksScrolledToBottom(int thresholdPosition);
        void onTrackClick(TrackVO item, List<TrackVO> list, int position);
        void onTrackPlayClick(TrackVO item, List<TrackVO> list, int position);
        void onTrackAddClick(TrackVO item, List<TrackVO> list, int position);
        void onTrackDownloadClick(TrackVO item, List<TrackVO> list, int position);
        void onTrackShowMoreClick(TrackVO item, List<TrackVO> list, int position);
        void onFirstFreePlayCleared();
        void onShuffleClickEvent(String source);
        /**
         * isChangingConfigurations lets the presenter tell a configuration change such as rotation
         * apart from a final teardown.
         */
        void onDestroy(boolean isChangingConfigurations);
    }

    interface Model extends BaseMVP.Model {
        void requestStartingTracks(GenericCallback<List<TrackVO>> onSuccess, ErrorCallback onFailed);
        void requestMoreTracks(GenericCallback<List<TrackVO>> onSuccess, ErrorCallback onFailed);
        boolean canRequestMoreTracks();
        void clearCache();

        void sendShuffleOnlyEvent();
        void playShuffle(String source);
        void play(int phonogramId, boolean forcePlay);
        void download(TrackVO dto);
        void removeDownload(TrackVO dto);
        int getDownloadState(TrackVO dto);
        int getPlayingPhonogramId();
    }
}
