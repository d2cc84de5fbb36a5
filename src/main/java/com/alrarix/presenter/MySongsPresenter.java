/*
 * Runs the screen of the user's songs: it loads the tracks, sets which sections show, and handles
 * play, download, favourite and refresh actions. onViewCreated hides the sections and calls
 * requestTracks. Its result goes through onTracksReceived, which decides every section's
 * visibility from emptiness and offline mode. Download, favourite and player events change single
 * rows, or rerun the load. onDestroy and onSwipeRefresh cancel pending requests before caches are
 * touched; the cache is dropped only when the screen is not being recreated.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.MySongsMVP;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;

import java.util.List;

/**
 * Presenter implementation from <code>MySongsMVP</code>: the user's songs (favourite online,
 * downloaded offline), with shuffle and the download-all toggle.
 */
public class MySongsPresenter implements MySongsMVP.Presenter {

    private final MySongsMVP.View view;
    private final MySongsMVP.Model model;

    public MySongsPresenter(MySongsMVP.View view, MySongsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Both loading indicators stop first, so they end in the empty branch too. With no tracks
     * while offline, the text comes from "favorite_songs_empty_offline"; the download button never
     * shows offline.
     */
    private void onTracksReceived(List<TrackVO> tracks) {
        view.hideInternalLoading();
        view.setRefreshing(false);
        boolean empty = tracks.isEmpty();
        view.setNoResultsVisible(empty);
        view.setHeaderSectionVisible(!empty);
        view.setShuffleButtonVisible(!empty);
        view.setDownloadButtonVisible(!empty && !model.isOffline());
        if (empty) {
            view.setNoResultsText(model.isOffline() ?
                    model.getApaText("favorite_songs_empty_offline") : model.getApaText("favorite_songs_empty"));
            return;
        }
        view.showTracks(tracks, true, false);
        // The list is blocked when the model denies a first free play. onFirstFreePlayCleared
        // repeats the same check.
        view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
        view.setPlayingPhonogramId(model.getPlayingPhonogramId());
        view.setDownloadButtonChecked(model.isDownloadAll());
        // The text arrives through a callback, so it may come after the rows are shown.
        model.getDownloadStateText(view::setDownloadStateText);
    }

    private void requestTracks() {
        view.showInternalLoading();
        // On failure the retry dialog calls requestTracks again, which shows the loading indicator
        // anew.
        model.requestTracks(this::onTracksReceived, throwable -> {
            view.hideInternalLoading();
            view.setRefreshing(false);
            view.showRetryDialog(this::requestTracks, null);
        });
    }

    @Override
    public void onViewCreated() {
        // Sections stay hidden until the first result decides them.
        view.setNoResultsVisible(false);
        view.setHeaderSectionVisible(false);
        requestTracks();
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        model.cancelPendingRequests();
        // The cache is kept across a configuration change and cleared on a real exit.
        if (!isChangingConfigurations) {
            model.clearCache();
        }
    }

    @Override
    public void onShuffleButtonClick() {
        model.playShuffle();
    }

    /**
     * The toggle downloads every song, or (on again) asks before cancelling them. A preview user
     * gets the premium alert instead.
     */
    @Override
    public void onDownloadButtonClick() {
        if (model.isOffline()) {
            return;
        }
        if (model.isPreview()) {
            // The button is set back to unchecked, so a preview user never sees the toggle on.
            view.setDownloadButtonChecked(false);
            view.showAtDownloadPremiumAlert();
        } else if (!model.isDownloadAll()) {
            // When the model refuses downloads, the button is unchecked and the data dialog opens
            // instead.
            if (model.canDownload()) {
                model.setDownloadAll(true);
                model.downloadAllTracks();
                model.sendDownloadAnalytics();
                view.setDownloadButtonChecked(true);
                model.getDownloadStateText(view::setDownloadStateText);
            } else {
                view.setDownloadButtonChecked(false);
                view.showDataDialog();
            }
        } else {
            // The button stays checked until the user confirms; only then are the flag and the
            // downloads cleared.
            view.setDownloadButtonChecked(true);
            view.showDeleteAllAlert(() -> {
                model.setDownloadAll(false);
                model.cancelAllTracksDownload();
                view.setDownloadButtonChecked(false);
                model.getDownloadStateText(view::setDownloadStateText);
            });
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Unlike onDestroy, refresh also clears the API cache, then reloads through the same path
        // as the first load.
        model.cancelPendingRequests();
        model.clearCache();
        model.clearApiCache();
        requestTracks();
    }

    @Override
    public void onDeleteAllDownloadedTracksEvent() {
        view.showDeleteAllAlert(() -> {
            model.setDownloadAll(false);
            // After the deletion, onViewCreated reruns the whole load, so the list and sections
            // reflect what remains.
            model.deleteAllDownloadedTracks(this::onViewCreated);
        });
    }

    @Override
    public void onPhonogramDownloadStateChange(int phonogramId, int status) {
        // The status value is not read: the overall text is refreshed, and only the row with that
        // phonogram is redrawn.
        model.getDownloadStateText(view::setDownloadStateText);
        view.updateTrackByPhonogramId(phonogramId);
    }

    @Override
    public void onTrackClick(TrackVO item, List<TrackVO> currentTracks, int currentPosition) {
        // A preview user whose first free play is allowed plays with the flag set, and the block
        // is checked again afterwards. Otherwise a new free-experience user gets the shuffle-only
        // alert and no playback. Anyone else plays normally.
        if (model.isPreview() && model.canPlayFirstFree(item.getPhonogramId(), true)) {
            model.play(currentPosition, true);
            view.setTrackListBlocked(!model.canPlayFirstFree(item.getPhonogramId(), false));
            model.sendFirstPlayAnalytics(item);
        } else if (model.isNewFreeExperienceUser()) {
            view.showPlayOnlyShuffleAlert();
            view.doShuffleButtonAnimation();
        } else {
            model.play(currentPosition, false);
        }
    }

    @Override
    public void onTrackDownloadClick(TrackVO trackVO, List<TrackVO> currentTracks, int currentPosition) {
        if (model.isOffline()) {
            return;
        }
        if (model.isPreview()) {
            view.showAtDownloadPremiumAlert();
        } else if (model.getDownloadState(trackVO) == 0) {
            model.download(trackVO);
        } else {
            view.showDeleteTrackAlert(() -> model.removeDownload(trackVO), null);
        }
    }

    @Override
    public void onTrackPlayClick(TrackVO item, List<TrackVO> currentTracks, int currentPosition) {
        onTrackClick(item, currentTracks, currentPosition);
    }

    @Override
    public void onTrackAddClick(TrackVO item, List<TrackVO> currentTracks, int currentPosition) {
        if (model.userHasCompleteData()) {
            view.showAddToPlaylistDialog(item);
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(1004));
        }
    }

    @Override
    public void onTrackShowMoreClick(TrackVO item, List<TrackVO> currentTracks, int currentPosition) {
        view.showMoreOptionsDialog(item);
    }

    /**
     * A song no longer liked leaves the list.
     */
    @Override
    public void onFavoriteContextualMenuEvent(int id, boolean isFavorite) {
        if (!isFavorite) {
            // The row is removed only when the track is found (position not -1) and the model
            // reports the removal succeeded.
            model.findTrack(id, (track, position) -> {
                if (position != -1 && model.removeTrack(position)) {
                    view.notifyTrackRemoved(position);
                }
            });
        }
    }

    @Override
    public void onFavoriteEvent(@NonNull MediaInfo mediaInfo) {
        // Only online events with media type 0 are handled; the cast to TrackVO relies on that
        // check.
        if (!model.isOffline() && mediaInfo.getMediaType() == 0) {
            TrackVO track = (TrackVO) mediaInfo;
            if (track.isFavorite()) {
                model.insertTrack(track, position -> {
                    if (position != -1) {
                        view.notifyTrackInserted(position);
                    }
                });
            } else {
                // An unliked track reuses the contextual-menu removal, by its phonogram id.
                onFavoriteContextualMenuEvent(track.getPhonogramId(), false);
            }
        }
    }

    @Override
    public void onFirstFreePlayCleared() {
        view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
    }
}
