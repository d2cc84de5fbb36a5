/*
 * Runs the offline artist screen in two steps. onViewCreated loads the artist, sets its title and
 * cover, and only then asks for the artist's tracks. A failure in either step hides the loading
 * and offers a retry of that step, or going back. Track taps, play and shuffle go to the model by
 * position. The artist's own options wait until the model holds an artist.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.OfflineArtistDetailMVP;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.TrackVO;

import java.util.List;

/**
 * An artist's downloaded tracks while offline: the artist's name and cover, the tracks, and play,
 * shuffle and each track's options.
 */
public class OfflineArtistDetailPresenter implements OfflineArtistDetailMVP.Presenter {

    private final OfflineArtistDetailMVP.View view;
    private final OfflineArtistDetailMVP.Model model;

    public OfflineArtistDetailPresenter(@NonNull OfflineArtistDetailMVP.View view, @NonNull OfflineArtistDetailMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onViewCreated() {
        view.showLoading();
        // The tracks are requested only after the artist detail succeeds, so loading stays visible
        // across both requests.
        model.requestArtistDetail(artist -> {
            view.setTitle(artist.getName());
            view.setCover(artist.getPicture());
            requestTracks();
        }, error -> {
            view.hideLoadingImmediately();
            // Retry repeats the whole load, artist first; cancel leaves the screen.
            view.showRetryDialog(this::onViewCreated, view::goBackNavigation);
        });
    }

    private void requestTracks() {
        model.requestArtistTracks(tracks -> {
            view.hideLoadingImmediately();
            view.showTracks(tracks);
            view.setPlayingPhonogramId(model.getPlayingPhonogramId());
        }, error -> {
            view.hideLoadingImmediately();
            // Retry here repeats only the tracks request, since the artist is already set.
            view.showRetryDialog(this::requestTracks, view::goBackNavigation);
        });
    }

    @Override
    public void onTrackClick(TrackVO track, List<TrackVO> items, int trackPosition) {
        // A tap on the row and on its play button both play from that position.
        model.play(trackPosition);
    }

    @Override
    public void onTrackPlayClick(TrackVO trackVO, List<TrackVO> items, int position) {
        model.play(position);
    }

    @Override
    public void onTrackShowMoreClick(TrackVO trackVO, List<TrackVO> items, int position) {
        view.showMoreOptionsDialog(trackVO);
    }

    @Override
    public void onPlayClick() {
        model.playAll();
    }

    @Override
    public void onShuffleClick() {
        model.playShuffle();
    }

    /**
     * The artist's options, once the artist is loaded.
     */
    @Override
    public void onShowMoreClick() {
        // Before the artist loads this is null, and the tap does nothing.
        ArtistVO artist = model.getArtist();
        if (artist != null) {
            view.showMoreOptionsDialog(artist);
        }
    }
}
