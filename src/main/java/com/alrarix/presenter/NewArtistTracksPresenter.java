/*
 * Drives the full artist track list: it loads the starting tracks when the view is created, then
 * fetches further pages as the user scrolls to the bottom. The model keeps the tracks and paging
 * state, while this presenter checks whether another page may be requested and forwards the
 * results to the view.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.NewArtistTracksMVP;
import com.alrarix.models.TrackVO;

import java.util.List;

public class NewArtistTracksPresenter implements NewArtistTracksMVP.Presenter {
	private final NewArtistTracksMVP.View view;
	private final NewArtistTracksMVP.Model model;

	public NewArtistTracksPresenter(NewArtistTracksMVP.View view, NewArtistTracksMVP.Model model) {
		this.view = view;
		this.model = model;
	}

	// MODEL CALLS
	private void requestMoreTracks(int position) {
		// Position is the number of tracks already shown; nothing is fetched at 0, when the model
		// reports no more pages, or while a request is in flight.
		if (position == 0 || !model.canRequestMoreTracks()) {
			return;
		}
		model.requestMoreTracks(tracks -> {
			if (!tracks.isEmpty()) {
				view.notifyTracksAdded(position, tracks.size());
			}
			// The bottom loading row stays only while the model still allows another page.
			view.setTracksLoading(model.canRequestMoreTracks());
		}, error -> {
			view.showRetryDialog(() -> requestMoreTracks(position), null);
		});
	}

	private void requestStartingTracks() {
		view.showLoading();
		model.requestStartingTracks(tracks -> {
			view.hideLoadingImmediately();
			view.showTracks(tracks);
			view.setPlayingPhonogram(model.getPlayingPhonogram());
			view.setTracksLoading(model.canRequestMoreTracks());
		}, error -> {
			view.hideLoadingImmediately();
			view.showRetryDialog(this::requestStartingTracks, view::goBackNavigation);
		});
	}

	// VIEW CALLBACKS
	@Override
	public void onDestroy(boolean isConfigChange) {
		model.cancelPendingRequests();
		// On a configuration change the cached tracks are kept, so the recreated screen shows them
		// without a new request.
		if (!isConfigChange) {
			model.clearCache();
		}
	}

	@Override
	public void onTrackClick(TrackVO track, List<TrackVO> tracks, int position) {
		if (model.isPreview() && model.canPlayFirstFree(track.getPhonogramId(), true)) {
			model.play(position, true);
		} else if (model.isNewFreeExperienceUser()) {
			if (model.getShuffleDialogShowed()) {
				model.play(position, false);
			} else {
				view.showPlayOnlyShuffleAlert();
			}
		} else {
			model.play(position, false);
		}
	}

	@Override
	public void onScrolledToBottom(int tracksOnList) {
		requestMoreTracks(tracksOnList);
	}

	@Override
	public void onViewCreated() {

		requestStartingTracks();
	}

	@Override
	public void showTrackMenu(TrackVO track, List<TrackVO> tracks, int position) {
		this.view.showTrackMenuDialog(track, position);
	}
}
