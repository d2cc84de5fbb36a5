/*
 * Drives the artist detail screen: when the view is created it fires five independent loads
 * (detail, top tracks, playlists featuring the artist, similar artists, albums) and hides the
 * full-screen loader only once all five have finished. Each load sets its own charge flag on
 * success and calls hideLoader(), so the order in which they complete does not matter. A failure
 * leaves its flag unset and shows a retry dialog that reruns just that load or navigates back.
 * Click handlers send an analytic through the model, then open a screen, start playback or toggle
 * state.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.NewArtistDetailMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistByArtist;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.util.SourceMenuEnum;
import com.draralor.imk.utils.Util;

import java.util.List;

public class NewArtistDetailPresenter implements NewArtistDetailMVP.Presenter {
	private NewArtistDetailMVP.View view;
	private NewArtistDetailMVP.Model model;
	/**
	 * Completion flags, one per starting load; all five are reset in onViewCreated and checked
	 * together in hideLoader.
	 */
	private boolean chargeDetail;
	private boolean chargeTracks;
	private boolean chargeAlbums;
	private boolean chargeSimilarArtist;
	private boolean chargePlaylistArtist;

	public NewArtistDetailPresenter(NewArtistDetailMVP.View view, NewArtistDetailMVP.Model model) {
		this.view = view;
		this.model = model;
	}

	private void getPlaylistArtists() {
		// With auto playlists disabled, the section is hidden and counted as loaded at once, so
		// the loader is not held up waiting for it.
		if (ApaManager.getInstance().getMetadata().getAutoPlaylistConfig().isEnabled()) {
			model.requestPlaylistsArtists(playlists -> {
				if (Util.isNotEmpty(playlists)) {
					view.showPlaylists(playlists);
				} else {
					view.hidePlaylists();
				}
				this.chargePlaylistArtist = true;
				hideLoader();
			}, error -> {
				view.hidePlaylists();
				view.showRetryDialog(this::getPlaylistArtists, view::goBackNavigation);
			});
		} else {
			view.hidePlaylists();
			this.chargePlaylistArtist = true;
			hideLoader();
		}
	}

	private PlaylistVO getPlaylistVO(PlaylistByArtist playlist) {
		PlaylistVO playlistVO = new PlaylistVO();
		playlistVO.setId(playlist.getIdPlaylist());
		playlistVO.setTitle(playlist.getTitle());
		playlistVO.setPlaylistCoverPath(playlist.getImage());
		playlistVO.setPlaylistType(0);
		return playlistVO;
	}

	private void hideLoader() {
		// Called after every load; only the last of the five to succeed actually hides the loader.
		if (chargeDetail
				&& chargeTracks
				&& chargeAlbums
				&& chargeSimilarArtist
				&& chargePlaylistArtist) {
			view.hideLoadingImmediately();
		}
	}

	private void onArtistDetailRetrieved(ArtistVO artistVO) {
		view.setCover(model.getHDCovePath(artistVO.getPicture()));
		view.setTitle(artistVO.getName());
		view.setTitlePlaylist(this.model.getApaText("appears_in"));
		// The favorite state from the detail is shown first, then replaced by the live answer from
		// requestIsFavorite when it arrives.
		view.setFavorite(artistVO.isFavorite());
		// Check realtime status
		model.requestIsFavorite(view::setFavorite);
		this.chargeDetail = true;
		hideLoader();
	}

	private void requestMoreAlbums(int position) {
		// Position is the current album count; 0 means nothing has loaded yet, so paging waits for
		// the starting albums.
		if (position == 0 || !model.canRequestMoreAlbums()) {
			return;
		}
		view.setAlbumsLoading(true);
		model.requestMoreAlbums(position, albums -> {
			if (!albums.isEmpty()) {
				// Inserts albums.size() rows starting at the old count, so with 20 loaded and 10
				// new, rows 20 to 29 are added.
				view.notifyAlbumsAdded(position, albums.size());
			}
			view.setAlbumsLoading(false);
		}, error -> {
			view.showRetryDialog(() -> requestMoreAlbums(position), view::goBackNavigation);
		});
	}

	@Override
	public void onAlbumClick(AlbumVO album, List<AlbumVO> albums, int position) {
		model.sendAlbumAnalytic(album, position);
		view.showAlbumDetail(album);
	}

	@Override
	public void onArtistClick(ArtistVO artist, List<ArtistVO> artists, int position) {
		model.sendArtistAnalytic(artist, position);
		view.showArtistDetail(artist);
	}

	@Override
	public void onFavoriteClick() {
		model.sendFavoriteAnalytic();
		// The blocking loader covers the toggle, and both outcomes hide it again.
		view.showLoading();
		model.requestToggleFavorite(isFavorite -> {
			view.hideLoadingImmediately();
			view.setFavorite(isFavorite);
		}, error -> {
			view.hideLoadingImmediately();
			// No cancel action is passed here, unlike the load retries, which navigate back.
			view.showRetryDialog(this::onFavoriteClick, null);
		});
	}

	@Override
	public void onPlayClick() {
		model.sendPlayAnalytic();
		// Phonogram of the first top track, or -1 when none are loaded, used for the free-play
		// check.
		int firstTrackPhono = Util.isNotEmpty(model.getArtistTracks())
				? model.getArtistTracks().get(0).getPhonogramId()
				: -1;
		// Preview users allowed to play this track start at track 0 with true; new free-experience
		// users get artist shuffle once the shuffle dialog has been shown and the alert otherwise;
		// everyone else plays track 0 with false.
		if (model.isPreview() && model.canPlayFirstFree(firstTrackPhono, true)) {
			model.play(0, true);
		} else if (model.isNewFreeExperienceUser()) {
			if (model.getShuffleDialogShowed()) {
				model.playShuffle(model.getArtist().getArtistId());
			} else {
				view.showPlayOnlyShuffleAlert();
			}
		} else {
			model.play(0, false);
		}
	}

	@Override
	public void onPlaylistClick(PlaylistByArtist playlist, List<PlaylistByArtist> playlists, int position) {
		model.sendPlaylistAnalytic(playlist, position);
		view.showPlaylistDetail(getPlaylistVO(playlist));
	}

	@Override
	public void onRadioClick() {
		model.sendRadioAnalytic();
		if (model.isPreview()) {
			view.atStartRadio();
		} else {
			model.startRadioPredictive();
		}
	}

	@Override
	public void onSeeAllSongs() {
		view.showArtistDetailTracks(model.getArtist(), model.getArtistTracks());
		// The cache is cleared only after the tracks have been handed to the next screen.
		model.clearCache();
	}

	@Override
	public void onShareClick() {
		model.sendShareAnalytic();
		if (model.userHasCompleteData()) {
			// Sharing needs complete user data; if the artist detail has not loaded, getArtist()
			// is null and nothing happens.
			if (model.getArtist() != null) {
				model.getArtist().setArtistProfile(true);
				view.showShareIntent(view.getFragmentManager(), model.getArtist(),
						SourceMenuEnum.DETAIL_CONTENT);
				model.saveArtistAttributions("linkfire_action_share");
			}
		} else {
			view.showIncompleteDataDialog(model.getIncompleteDataMessage(100));
		}
	}

	@Override
	public void onShuffleClick() {
		model.sendShuffleAnalytic();
		if (model.getArtist() != null) {
			model.sendRandomEvent(model.getArtist().getName());
			model.playShuffle(model.getArtist().getArtistId());
		}
	}

	@Override
	public void onTrackClick(TrackVO track, List<TrackVO> tracks, int position) {
		model.sendTrackAnalytic(track);
		// Same decision as onPlayClick, but using the tapped track's phonogram and position.
		if (model.isPreview() && model.canPlayFirstFree(track.getPhonogramId(), true)) {
			model.play(position, true);
		} else if (model.isNewFreeExperienceUser()) {
			if (model.getShuffleDialogShowed()) {
				model.playShuffle(model.getArtist().getArtistId());
			} else {
				view.showPlayOnlyShuffleAlert();
			}
		} else {
			model.play(position, false);
		}
	}


	@Override
	public void onViewCreated() {
		view.showLoading();
		// Flags are reset before the loads start, so a recreated view waits for fresh results.
		chargeDetail = false;
		chargeTracks = false;
		chargeAlbums = false;
		chargeSimilarArtist = false;
		chargePlaylistArtist = false;
		getArtistDetail();
		getArtistTracks();
		getPlaylistArtists();
		getSimilarArtists();
		requestStartingAlbums();
		model.sendAnalyticScreen();
	}

	private void getArtistDetail() {
		model.requestArtistDetail(this::onArtistDetailRetrieved, (error) -> {
			view.showRetryDialog(this::getArtistDetail, view::goBackNavigation);
		});
	}

	private void getArtistTracks() {
		model.requestArtistTracks(tracks -> {
			if (tracks != null && !tracks.isEmpty()) {
				view.showTopSongs(tracks);
				view.setPlayingPhonogram(model.getPlayingPhonogram());
			} else {
				view.hideTopSongs();
			}
			this.chargeTracks = true;
			hideLoader();
		}, (error) -> {
			view.hideTopSongs();
			view.showRetryDialog(this::getArtistTracks, view::goBackNavigation);
		});
	}

	private void getSimilarArtists() {
		model.requestSimilarArtists(artists -> {
			if (artists != null && !artists.isEmpty()) {
				view.showArtists(artists);
			} else {
				view.hideArtists();
			}
			this.chargeSimilarArtist = true;
			hideLoader();
		}, (error) -> {
			view.hideArtists();
			view.showRetryDialog(this::getSimilarArtists, view::goBackNavigation);
		});
	}

	private void requestStartingAlbums() {
		model.requestStartingAlbums(albums -> {
			if (albums != null && !albums.isEmpty()) {
				view.showAlbums(albums);
			} else {
				view.hideAlbums();
			}
			this.chargeAlbums = true;
			hideLoader();
		}, (error -> view.showRetryDialog(this::requestStartingAlbums, view::goBackNavigation)));
	}

	@Override
	public void onAlbumLongClick(AlbumVO album, List<AlbumVO> albums, int position) {
		model.playAlbum(album);
	}

	@Override
	public void onDestroy(boolean isConfigChange) {
		// Pending requests are cancelled whether or not this is a configuration change.
		model.cancelPendingRequests();
	}

	@Override
	public void onPlaylistLongClick(PlaylistByArtist playlist, List<PlaylistByArtist> playlists, int position) {
		model.playPlaylist(getPlaylistVO(playlist));
	}

	@Override
	public void onScrolledToBottom(int totalAlbums) {
		// The view's album count becomes the paging position.
		requestMoreAlbums(totalAlbums);
	}

	@Override
	public void onSeeAllAlbums() {
		view.showArtistDetailAlbums(model.getArtist(), model.getArtistAlbums());
	}

	@Override
	public void onSeeRelatedArtists(String artistId) {
		view.showArtistDetailRelatedArtist(artistId, model.getRelatedArtist());
	}

	@Override
	public void showTrackMenu(TrackVO track, List<TrackVO> tracks, int position) {
		view.showTrackMenuDialog(track, position);
	}
}
