package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.MyFavoriteSongsMVP;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;

import java.util.List;

/**
 * Presenter implementation from <code>MyFavoriteSongsMVP</code>
 */
public class MyFavoriteSongsPresenter implements MyFavoriteSongsMVP.Presenter {

    private final MyFavoriteSongsMVP.View view;
    private final MyFavoriteSongsMVP.Model model;

    public MyFavoriteSongsPresenter(MyFavoriteSongsMVP.View view, MyFavoriteSongsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * This clears the download-all flag, so the next download button click starts downloading
     * again.
     */
    private void cancellAllDownloads() {
        model.cancelAllTracksDownload();
        model.setDownloadAll(false);
    }

    /**
     * This sets the download-all flag, so the next download button click offers to cancel instead.
     */
    private void downloadAllTracks() {
        model.downloadAllTracks();
        model.setDownloadAll(true);
    }

    private void onTracksReceived(List<TrackVO> tracks) {
        // The data was received and now the view must consider the state of
        // the data, so we must hide the loading and set the views visibilities according to the data.
        view.hideLoadingImmediately();
        // Controls show when there are tracks, or when online even with none; they hide only for
        // an empty list while offline.
        view.setControlsLayoutVisible(!tracks.isEmpty() || !model.isOffline());

        if (!tracks.isEmpty()) {
            view.showTracks(tracks, model.isNewFreeExperienceUser(), model.isOffline());
            // canPlayFirstFree is asked with -1 and false, the same call onFirstFreePlayCleared
            // uses to recompute the block.
            view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
            view.setPlayingPhonogramId(model.getPlayingPhonogramId());
            // This removes any empty-list text left from an earlier empty result.
            view.setNoResultsText(null);
            // The download button state is delivered through the callback rather than returned.
            model.getTracksDownloadState(view::setDownloadButtonState);
        } else {
            view.setNoResultsText(model.isOffline() ?
                    model.getApaText("favorite_songs_empty_offline") : model.getApaText("favorite_songs_empty"));
        }
    }

    private void requestTracks() {
        // We send a request using the model and according to the result we trigger different actions.
        view.showLoading();
        model.requestTracks(this::onTracksReceived, throwable -> {
            // A error happened we must hide the loading and show a message using a dialog.
            view.hideLoadingImmediately();
            view.showRetryDialog(this::requestTracks, null);
        });
    }

    @Override
    public void onAddLastEvent() {
        // The user decide to add the tracks of the list like last songs of current playlist so me must
        // notify the model to trigger the corresponding action.
        model.addLast();
    }

    @Override
    public void onAddNextEvent() {
        // The user decide to add the tracks of the list like next songs of current playlist so me must
        // notify the model to trigger the corresponding action.
        model.addNext();
    }

    @Override
    public void onDeleteAllDownloadedTracksEvent() {
        // When the user decide to delete all the downloaded tracks, we must ask the model to delete
        // them following an async process and then we navigate back.
        // Deletion starts only after the user confirms, and download-all is cleared once it is done.
        view.showDeletePlaylistAlert(() -> model.deleteAllDownloadedTracks(() -> {
            // After deletion: clear download-all and the cache, release the player if it is
            // playing favorites, then leave the screen.
            model.setDownloadAll(false);
            model.clearCache();
            model.releasePlayerIfPlayingFavorites();
            view.goBackNavigation();
        }), null);

    }

    @Override
    public void onDestroy(boolean changingConfigurations) {
        // When the view is destroyed we cancel all the pending request and if the view is not
        // changing configurations then we clear the cache.
        model.cancelPendingRequests();
        if (!changingConfigurations) {
            model.clearCache();
        }
    }

    @Override
    public void onDownloadButtonClick(int downloadState) {
        // When the download button is clicked is important to consider the state of the download,
        // preview or complete experience, also we must take in count if the user is offline.
        if (model.isOffline()) {
            return;
        }
        // The flag is inverted: if download-all is off the click means download, otherwise it
        // means cancel.
        boolean downloadAll = !model.isDownloadAll();
        // Preview users get the premium alert whichever way the flag is set.
        if (model.isPreview()) {
            view.showAtDownloadPremiumAlert();
        } else if (downloadAll) { // Download all tracks.
            if (model.canDownload()) {
                downloadAllTracks();
            } else {
                view.showDataDialog();
            }
        } else if (!model.isTrackListEmpty()) { // Trying to cancel all the downloads.
            view.showDeletePlaylistAlert(this::cancellAllDownloads, null);
        }
    }

    @Override
    public void onFavoriteEvent(@NonNull MediaInfo mediaInfo) {
        // When a favorite event happens we must consider whether the user is offline
        // and also the type of media that was sent in this method. This process is only to add or
        // remove favorites tracks.
        if (!model.isOffline() && mediaInfo.getMediaType() == 0) {

            TrackVO track = (TrackVO) mediaInfo;
            if (track.isFavorite()) {
                model.insertTrack(track, position -> {
                    // A position of -1 means nothing was inserted, so the view is not notified.
                    if (position != -1) {
                        view.notifyTrackInserted(position);
                    }
                });
            } else {
                // Removal looks the track up by phonogram id and uses the position found in the
                // list. The model entry is removed before the view is notified at that position.
                model.findTrack(track.getPhonogramId(), (trackFound, position) -> {
                    if (position != -1) {
                        model.removeTrack(position);
                        view.notifyTrackRemoved(position);
                    }
                });
            }

        }
    }

    @Override
    public void onFirstFreePlayCleared() {
        view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
    }

    @Override
    public void onFirstTrackInserted() {
        // This reloads the whole screen through onViewCreated.
        onViewCreated();
    }

    @Override
    public void onMoreOptionsClick() {
        if (model.isTrackListEmpty()) return;
        view.showMoreOptionsDialog();
    }

    @Override
    public void onPhonogramDownloadStateChange(int phonogramId, int downloadStatus) {
        // The button state is refreshed on every status change, before any per-track handling.
        model.getTracksDownloadState(view::setDownloadButtonState);

        // Statuses 1 to 3 only refresh the row; any other status may remove the track.
        switch (downloadStatus) {
            case 1:
            case 2:
            case 3:
                // Updated UI to reflect download status
                view.updateTrackByPhonogramId(phonogramId);
                break;
            default:
                model.findTrack(phonogramId, ((track, position) -> {
                    // The track is removed only when it is found, is no longer a favorite and
                    // removeTrack succeeds. Otherwise the row is just refreshed.
                    if (track != null && !track.isFavorite() && model.removeTrack(position)) {
                        view.notifyTrackRemoved(position);
                    } else {
                        view.updateTrackByPhonogramId(phonogramId);
                    }
                }));
                break;
        }
    }

    @Override
    public void onShuffleButtonClick() {
        // When the shuffle button is clicked we play shuffle the tracks of the list.
        model.playShuffle();
    }

    @Override
    public void onTrackAddClick(TrackVO track, List<TrackVO> tracks, int position) {
        // We show the add to playlist dialog if the user has a completed profile.
        if (model.userHasCompleteData()) {
            view.showAddToPlaylistDialog(track);
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(1004));
        }
    }

    @Override
    public void onTrackClick(TrackVO track, List<TrackVO> tracks, int position) {
        // After a free preview play, the block is recomputed for this track with false as the
        // second argument.
        if (model.isPreview() && model.canPlayFirstFree(track.getPhonogramId(), true)) {
            // The user is in preview mode and if can play freely then we play the track.
            model.play(position, true);
            view.setTrackListBlocked(!model.canPlayFirstFree(track.getPhonogramId(), false));
            model.sendFirstPlayAnalytics(track);
        } else if (model.isNewFreeExperienceUser()) {
            // The user has a new free experience so we must show an alert saying that he can only
            // listen to the songs in shuffle mode.
            view.showPlayOnlyShuffleAlert();
            view.doShuffleButtonAnimation();
        } else {
            // The user can play freely the tracks.
            model.play(position, false);
        }
    }

    @Override
    public void onTrackPlayClick(TrackVO track, List<TrackVO> tracks, int position) {
        // The play button behaves the same as tapping the row.
        onTrackClick(track, tracks, position);
    }

    @Override
    public void onTrackShowMoreClick(TrackVO track, List<TrackVO> tracks, int position) {
        view.showMoreOptionsDialog(track);
    }

    @Override
    public void onTracksEmpty() {
        onViewCreated();
    }

    @Override
    public void onViewCreated() {
        // When the view is created we set the visibility for the views and then we request the tracks.
        view.setControlsLayoutVisible(false);
        view.setNoResultsText(null);
        requestTracks();
    }
}
