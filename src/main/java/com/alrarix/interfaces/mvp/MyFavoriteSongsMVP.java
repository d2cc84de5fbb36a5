/*
 * Contracts for a favorite-tracks screen with playback, shuffle, queueing and bulk download. The
 * view refers to tracks by phonogramId for updates, inserts and the playing marker. The presenter
 * receives both user clicks and outside events such as download-state changes, favorite toggles
 * and the list becoming empty or getting its first track. The model loads and edits the list,
 * reports download state as an int, and plays or queues tracks.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;

import java.util.List;

public interface MyFavoriteSongsMVP {
    interface View extends BaseMVP.View {
        /**
         * The empty flags are passed beside the list, so the view does not derive emptiness
         * itself. Model.isTrackListEmpty is another source of that answer.
         */
        void showTracks(List<TrackVO> tracks, boolean trackListEmpty, boolean isEmptyCheckEnable);
        void setDownloadButtonState(int state);
        void setControlsLayoutVisible(boolean visible);
        void doShuffleButtonAnimation();
        void updateTrackByPhonogramId(int phonogramId);
        void notifyTrackInserted(int phonogramId);
        /**
         * Removal is by position, unlike the view's other track updates, which use phonogramId.
         */
        void notifyTrackRemoved(int position);
        void setTrackListBlocked(boolean blocked);
        void setNoResultsText(String text);
        void setPlayingPhonogramId(int phonogramId);
        void showMoreOptionsDialog();
        void showDataDialog();
    }

    interface Presenter {
        void onViewCreated();
        void onDestroy(boolean isChangingConfig);
        void onTrackClick(TrackVO track, List<TrackVO> tracks, int position);
        void onTrackPlayClick(TrackVO track, List<TrackVO> tracks, int position);
        void onTrackAddClick(TrackVO track, List<TrackVO> tracks, int position);
        void onTrackShowMoreClick(TrackVO track, List<TrackVO> tracks, int position);

        /**
         * The int download state here is the same kind of value that Model.getTracksDownloadState
         * reports and that setDownloadButtonState shows.
         */
        void onDownloadButtonClick(int downloadState);
        void onShuffleButtonClick();
        void onPhonogramDownloadStateChange(int phonogramId, int state);
        /**
         * The MediaInfo must be non-null, and the event can lead to Model.insertTrack or
         * removeTrack.
         */
        void onFavoriteEvent(@NonNull MediaInfo mediaInfo);
        void onMoreOptionsClick();
        void onAddNextEvent();
        void onAddLastEvent();
        void onDeleteAllDownloadedTracksEvent();
        void onTracksEmpty();
        void onFirstTrackInserted();
        void onFirstFreePlayCleared();
    }

    interface Model extends BaseMVP.Model {

        void requestTracks(GenericCallback<List<TrackVO>> callback, ErrorCallback errorCallback);

        /**
         * The result arrives asynchronously as an Integer on the callback, whereas removeTrack
         * answers synchronously with a boolean.
         */
        void insertTrack(@NonNull TrackVO addedTrack, GenericCallback<Integer> callback);

        void deleteAllDownloadedTracks(CompleteCallback callback);

        boolean isDownloadAll();

        void cancelAllTracksDownload();

        boolean removeTrack(int phonogramId);

        /**
         * Takes a start position and a shuffle flag, while playShuffle takes no arguments.
         */
        void play(int position, boolean shuffle);

        void addLast();

        void releasePlayerIfPlayingFavorites();

        void getTracksDownloadState(GenericCallback<Integer> callback);

        void clearApiCache();

        void playShuffle();

        void addNext();

        /**
         * canDownload can be checked before downloadAllTracks, and setDownloadAll and
         * isDownloadAll form a write/read pair for the download-all setting.
         */
        boolean canDownload();

        void downloadAllTracks();

        void setDownloadAll(boolean downloadAll);

        /**
         * Reuses MySongsMVP.FindTrackCallback, so changing that callback also affects this
         * contract.
         */
        void findTrack(int phonogramId, MySongsMVP.FindTrackCallback callback);

        boolean isTrackListEmpty();

        /**
         * Returns the id form that the view's setPlayingPhonogramId takes.
         */
        int getPlayingPhonogramId();

        void clearCache();
    }
}
