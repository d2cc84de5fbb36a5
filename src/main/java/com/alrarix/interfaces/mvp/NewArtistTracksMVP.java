/*
 * Declares the contract for the artist tracks screen: the presenter loads starting tracks and
 * pages more as the view reports reaching the bottom.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.TrackVO;

import java.util.List;

public interface NewArtistTracksMVP {

    interface View extends BaseMVP.View {
        void showTracks(List<TrackVO> tracks);

        void notifyTracksAdded(int start, int count);

        void setTracksLoading(boolean loading);

        void setPlayingPhonogram(int phonogramId);

        void showTrackMenuDialog(TrackVO track, int position);
    }

    interface Presenter {
        void onViewCreated();
        void onTrackClick(TrackVO track, List<TrackVO> tracks, int position);
        void showTrackMenu(TrackVO track, List<TrackVO> tracks, int position);
        /**
         * The view passes the last adapter index, which can arrive more than once for the same
         * bottom.
         */
        void onScrolledToBottom(int position);
        void onDestroy(boolean changingConfigurations);
    }

    interface Model extends BaseMVP.Model {
        void requestStartingTracks(GenericCallback<List<TrackVO>> response, ErrorCallback error);

        /**
         * No offset is passed, so the model keeps track of how far paging has gone.
         */
        void requestMoreTracks(GenericCallback<List<TrackVO>> response, ErrorCallback error);

        boolean canRequestMoreTracks();

        void play(int position, boolean saveState);

        void clearCache();

        int getPlayingPhonogram();

        boolean getShuffleDialogShowed();
    }
}
