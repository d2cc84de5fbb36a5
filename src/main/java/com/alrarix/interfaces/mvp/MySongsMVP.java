/*
 * Declares View, Model and Presenter contracts for a screen of saved tracks with download, shuffle
 * and delete controls, plus FindTrackCallback for lookups by phonogram id. The Presenter receives
 * user clicks carrying the clicked item, the current list and its position. It also receives
 * download-state and favorite events keyed by phonogram id, and pushes changes to the View through
 * its notify, update and set calls. The Model loads tracks and text through callbacks, while
 * removeTrack, getDownloadState and the download-all flag answer directly.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.customviews.dialogs.DialogCustom;

import java.util.List;

public interface MySongsMVP {

    interface View extends BaseMVP.View {
        void setNoResultsVisible(boolean show);

        void setNoResultsText(String text);

        void showTracks(List<TrackVO> newTracks, boolean reset, boolean silent);

        void setRefreshing(boolean show);

        void setHeaderSectionVisible(boolean show);

        /**
         * The callback is marked non-null, so every caller must supply a handler for the dialog
         * result.
         */
        void showDeleteAllAlert(@NonNull DialogCustom.CallbackDialog callback);

        void setDownloadButtonChecked(boolean checked);

        void doShuffleButtonAnimation();

        void showInternalLoading();

        void hideInternalLoading();

        void setShuffleButtonVisible(boolean show);

        void setDownloadButtonVisible(boolean show);

        void setDownloadStateText(String text);

        void showDataDialog();

        void notifyTrackRemoved(int position);

        void setPlayingPhonogramId(int phonogramId);

        void updateTrackByPhonogramId(int phonogramId);

        void setTrackListBlocked(boolean blocked);

        void notifyTrackInserted(int position);

    }

    interface Model extends BaseMVP.Model {

        void clearApiCache();

        void clearCache();

        /**
         * The answer arrives through FindTrackCallback rather than a return value, so the lookup
         * may complete later.
         */
        void findTrack(int phonogramId, FindTrackCallback callback);

        void requestTracks(GenericCallback<List<TrackVO>> successCallback,
                           ErrorCallback errorCallback);

        /**
         * Reports its outcome as a boolean at once instead of through a callback.
         */
        boolean removeTrack(int phonogramId);

        void play(int position, boolean track);

        void download(TrackVO trackVO);

        boolean isDownloadAll();

        void setDownloadAll(boolean downloadAll);

        void removeDownload(TrackVO item);

        int getDownloadState(TrackVO track);

        /**
         * Takes only a success callback; no error path is declared for this request.
         */
        void getDownloadStateText(GenericCallback<String> successCallback);

        void downloadAllTracks();

        void sendDownloadAnalytics();

        void playShuffle();

        void deleteAllDownloadedTracks(CompleteCallback callback);

        boolean canDownload();

        void cancelAllTracksDownload();

        /**
         * The track must not be null. The result comes back as an Integer through the success
         * callback.
         */
        void insertTrack(@NonNull TrackVO trackVO, GenericCallback<Integer> successCallback);

        int getPlayingPhonogramId();

    }

    interface Presenter {

        void onViewCreated();

        void onDestroy(boolean isChangingConfigurations);

        void onShuffleButtonClick();

        void onDownloadButtonClick();

        void onSwipeRefresh();

        void onDeleteAllDownloadedTracksEvent();

        /**
         * The status is a raw int code, not a typed value, and is paired with the phonogram id it
         * applies to.
         */
        void onPhonogramDownloadStateChange(final int phonogramId, final int status);

        /**
         * Each track handler receives the clicked item together with the current list and the
         * item's index in it, so no second lookup is needed to locate it.
         */
        void onTrackClick(TrackVO item, List<TrackVO> currentTracks, int currentPosition);

        void onTrackDownloadClick(
                TrackVO trackVO, List<TrackVO> currentTracks, int currentPosition);

        void onTrackPlayClick(TrackVO item, List<TrackVO> currentTracks, int currentPosition);

        void onTrackAddClick(TrackVO item, List<TrackVO> currentTracks, int currentPosition);

        void onTrackShowMoreClick(TrackVO item, List<TrackVO> currentTracks,
                                  int currentPosition);

        void onFavoriteContextualMenuEvent(int id, boolean isFavorite);

        void onFavoriteEvent(@NonNull MediaInfo mediaInfo);

        void onFirstFreePlayCleared();
    }

    interface FindTrackCallback {

        /**
         * The track is nullable, so implementations must handle a lookup that finds nothing; the
         * position arrives alongside it.
         */
        void onTrackFound(@Nullable TrackVO trackVO, int position);

    }

}
