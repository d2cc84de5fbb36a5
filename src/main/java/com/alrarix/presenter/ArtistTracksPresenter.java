/*
 * Drives an artist's paged track list and gates playback for preview and new-free-experience
 * users. After the first page loads, the view gets the tracks, a blocked flag derived from
 * canPlayFirstFree, the loading flag and the playing phonogram id, and a view opened from a
 * deeplink starts the first track. The play button follows the same path as a track click.
 * Downloads are ignored offline and blocked in preview.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.ArtistTracksMVP;
import com.alrarix.models.TrackVO;

import java.util.List;

public class ArtistTracksPresenter implements ArtistTracksMVP.Presenter {

    private ArtistTracksMVP.View view;
    private ArtistTracksMVP.Model model;

    public ArtistTracksPresenter(ArtistTracksMVP.View view, ArtistTracksMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    //<editor-fold desc="Private Methods">
    private void requestMoreTracks(int trackSize) {
        // Zero tracks, or no more pages, skips the request; trackSize is the insert position, so
        // 30 shown plus 15 returned adds 15 items at 30.
        if(trackSize != 0 && model.canRequestMoreTracks()) {
            model.requestMoreTracks(tracks -> {
                if(!tracks.isEmpty())
                    view.notifyTracksAdded(trackSize, tracks.size());
                view.setTracksLoading(model.canRequestMoreTracks());
            }, error -> { view.showRetryDialog(() -> requestMoreTracks(trackSize), null); });
        }
    }

    private void requestStartingTracks() {
        view.showInternalLoading();
        model.requestStartingTracks(tracks -> {
            view.hideInternalLoading();
            if(!tracks.isEmpty()) {
                view.showTracks(tracks, model.isNewFreeExperienceUser());
                // The list is blocked whenever canPlayFirstFree(-1, false) is false;
                // onFirstFreePlayCleared recomputes the same flag.
                view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
                view.setTracksLoading(model.canRequestMoreTracks());
                view.setPlayingPhonogram(model.getPlayingPhonogramId());
                // A view that comes from a deeplink plays position 0 at once, with false as the
                // second argument.
                if(view.comesFromDeeplink())
                    model.play(0, false);
            } else {
                view.showResultsNotFound();
            }
        }, error -> {
            view.hideInternalLoading();
            view.showRetryDialog(this::requestStartingTracks, null);
        });
    }
    //</editor-fold>

    //<editor-fold desc="Public Methods">

    //<editor-fold desc="ArtistTracksMVP.Presenter">
    @Override
    public void onDestroy(boolean configurationChanges) {
        model.cancelPendingRequests();
        if(!configurationChanges)
            model.clearCache();
    }

    @Override
    public void onFirstFreePlayCleared() {
        view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
    }

    @Override
    public void onShuffleClickEvent(String artistId) {
        model.playShuffle(artistId);
    }

    @Override
    public void onTrackAddClick(TrackVO track, List<TrackVO> list, int position) {
        if(!model.userHasCompleteData()) {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(1004));
            return;
        }
        view.showAddToPlaylistDialog(track);
    }

    @Override
    public void onTrackClick(TrackVO track, List<TrackVO> list, int position) {
        // Cases are checked in order. A preview user passing canPlayFirstFree(id, true) plays with
        // true, and the block flag is recomputed for that track. Otherwise a new-free-experience
        // user gets only the shuffle alert and an event, and everyone else plays normally. A
        // preview user who fails the check falls through to the later cases.
        if(model.isPreview() && model.canPlayFirstFree(track.getPhonogramId(), true)) {
            model.play(position, true);
            view.setTrackListBlocked(!model.canPlayFirstFree(track.getPhonogramId(), false));
            model.sendFirstPlayAnalytics(track);
        } else if(model.isNewFreeExperienceUser()) {
            view.showPlayOnlyShuffleAlert();
            model.sendShuffleOnlyEvent();
        }
        else {
            model.play(position, false);
        }
    }

    @Override
    public void onTrackDownloadClick(TrackVO track, List<TrackVO> list, int position) {
        // The offline check comes first, so offline users see no premium alert.
        if(model.isOffline()) return;
        if(model.isPreview()) {
            view.showAtDownloadPremiumAlert();
            return;
        }
        // The state is read synchronously here. 1 removes the download after confirmation, 2 and 3
        // remove it without asking, and every other state, 0 included, starts a download.
        switch(model.getDownloadState(track)) {
            case 1:
                view.showDeleteTrackAlert(() -> model.removeDownload(track), null);
                break;
            case 2:
            case 3:
                model.removeDownload(track);
                break;
            default:
                model.download(track);
                break;
        }
    }

    @Override
    public void onTrackPlayClick(TrackVO track, List<TrackVO> list, int position) {
        onTrackClick(track, list, position); //Passing the same values that onTrackClick listener
    }

    @Override
    public void onTrackShowMoreClick(TrackVO track, List<TrackVO> list, int position) {
        view.showMoreOptionsDialog(track);
    }

    @Override
    public void onTracksScrolledToBottom(int tracksSize) {
        requestMoreTracks(tracksSize);
    }

    @Override
    public void onViewCreated() {
        requestStartingTracks();
    }
    //</editor-fold>

    //</editor-fold>

}
