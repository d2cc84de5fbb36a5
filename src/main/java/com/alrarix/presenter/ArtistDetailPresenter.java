/*
 * Fills an artist detail screen. onViewCreated requests the artist and reads the radio status, and
 * the loaded artist sets the cover, title and favorite flag. The favorite flag is set from the
 * artist first and then from a separate isFavorite request, so the later answer wins. Favorite
 * toggling, radio start and stop, sharing and shuffle are handled through the model, and retry
 * dialogs re-run the failed action.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.ArtistDetailMVP;
import com.alrarix.models.ArtistVO;

public class ArtistDetailPresenter implements ArtistDetailMVP.Presenter {

    private ArtistDetailMVP.View view;
    private ArtistDetailMVP.Model model;

    public ArtistDetailPresenter(ArtistDetailMVP.View view, ArtistDetailMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    //<editor-fold desc="Private Methods">
    private void getArtistDetail() {
        // An error shows a retry dialog that re-runs the whole request; no cancel action is given.
        model.requestArtistDetail(vo -> onArtistDetailRetrieved(vo),
                e -> view.showRetryDialog(this::getArtistDetail, null));
    }

    private void onArtistDetailRetrieved(ArtistVO artist) {
        view.setCover(artist.getPicture());
        view.setTitle(artist.getName());
        view.setFavorite(artist.isFavorite());

        // This answer overwrites the flag set just above, whatever value the loaded artist
        // carried.
        model.requestIsFavorite(view::setFavorite);
    }
    //</editor-fold>

    //<editor-fold desc="Public Methods">

    //<editor-fold desc="ArtistDetailMVP.Presenter">

    @Override
    public void onDestroy(boolean configurationChanges) {
        model.cancelPendingRequests();
        if(!configurationChanges)
            model.clearCache();
    }

    @Override
    public void onFavoriteClick() {
        // Loading is hidden immediately in both callbacks; on success b is the new favorite state.
        view.showLoading();
        model.requestToggleFavorite(b -> {
            view.hideLoadingImmediately();
            view.setFavorite(b);
        }, e -> {
            view.hideLoadingImmediately();
            view.showRetryDialog(this::onFavoriteClick, null);
        });
    }

    @Override
    public void onRadioClick() {
        // Preview users get atStartRadio; otherwise the click toggles, disabling a playing artist
        // radio and starting it in any other case.
        if(model.isPreview()) {
            view.atStartRadio();
        }else if(model.isPlayingArtistRadio()) {
            model.disableRadioPredictive();
        }else {
            model.startRadioPredictive();
        }
    }

    @Override
    public void onRadioStatusUpdate() {
        view.setRadioStatus(model.isPlayingArtistRadio(), model.getRadioPredictiveStatus());
    }

    @Override
    public void onShareClick() {
        // With complete data but no artist loaded yet, the click does nothing.
        if(model.userHasCompleteData()) {
            if(model.getArtist() != null)
                view.showShareIntent(view.getFragmentManager(), model.getArtist());
        } else
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(100));
    }

    @Override
    public void onShuffleClick() {
        model.sendShuffleClickEvent();
    }

    @Override
    public void onShuffleOnlyEvent(String artistId) {
        // Reacts only to events for the shown artist, so nothing animates before the artist is
        // loaded.
        if(model.getArtist() != null && model.getArtist().getArtistId().equals(artistId)) {
            view.doShuffleButtonAnimation();
        }
    }

    @Override
    public void onViewCreated() {
        getArtistDetail();
        // The radio status is read right away, without waiting for the artist request.
        onRadioStatusUpdate();
    }
    //</editor-fold>

    //</editor-fold>


}
