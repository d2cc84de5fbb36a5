/*
 * Runs the playlist detail screen. onViewCreated adjusts options for offline and free-experience
 * users, then loads the playlist info and, after it succeeds, its tracks. A model interaction is
 * started before the info request and ends only when the tracks arrive. A failure at either step
 * cancels it. setPlaylistInfo picks the cover and whether edit or follow shows. The click handlers
 * guard on the playlist being loaded, preview status and the user's complete data before acting
 * through the model.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.PlaylistDetailMVP;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.draralor.imk.utils.Util;

import java.util.List;

public class PlaylistDetailPresenter implements PlaylistDetailMVP.Presenter {

  private final PlaylistDetailMVP.View view;
  private final PlaylistDetailMVP.Model model;

  public PlaylistDetailPresenter(PlaylistDetailMVP.View view, PlaylistDetailMVP.Model model) {
    this.view = view;
    this.model = model;
  }

  /**
   * Playlist info loads first, and tracks are requested only after it succeeds. Retry repeats the
   * failed step; cancel navigates back.
   */
  private void requestPlaylistInfo() {
    view.showLoading();
    // startInteraction pairs with endInteraction after the tracks, or cancelInteraction on either
    // failure.
    model.startInteraction();
    model.requestPlaylistInfo(
        playlist -> {
          // Screen analytics are sent only once the info has loaded.
          model.sendScreenAnalytics("ANALYTICS_KEY_PLAYLIST_DETAIL");
          setPlaylistInfo(playlist);
          requestTracks();
        },
        throwable -> {
          model.cancelInteraction();
          view.hideLoadingImmediately();
          view.showRetryDialog(this::requestPlaylistInfo, view::goBackNavigation);
        });
  }

  private void requestTracks() {
    // Loading is shown again because the retry dialog can call this step on its own.
    view.showLoading();
    model.requestTracks(
        tracks -> {
          model.endInteraction();
          view.hideLoadingImmediately();
          boolean empty = model.isPlaylistEmpty();
          // A playlist of identified songs uses its own empty view.
          if (model.isIdentifiedSongs(model.getPlaylist())) {
            view.setEmptyIdentifiedSongsViewVisible(empty);
          } else {
            view.setEmptyPlaylistViewVisible(empty);
          }
          view.setBarControlsVisible(!empty);
          view.showTrackList(tracks, model.getMenuOptions());
          // The same check runs again in onFirstFreePlayCleared.
          view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
          view.setPlayingPhonogram(model.getCurrentPhonogramPlaying());
          model.getPlaylistDownloadState(view::setPlaylistDownloadState);
          // A deeplink starts playback unless this playlist is already playing.
          if (view.comesFromDeeplink() && !model.isAlreadyPlayingThisList()) {
            model.playAll();
          }
        },
        throwable -> {
          model.cancelInteraction();
          view.hideLoadingImmediately();
          view.showRetryDialog(this::requestTracks, view::goBackNavigation);
        });
  }

  /**
   * The owner edits the playlist; anyone else follows it. Offline neither shows.
   */
  private void setPlaylistInfo(PlaylistVO playlist) {
    view.setPlaylistTitle(playlist.getTitle());

    // Identified songs get a fixed cover, a playlist with covers shows them, and any other uses
    // its main cover path.
    if (model.isIdentifiedSongs(playlist)) {
      view.setIdentifiedSongsCover();
      view.setMusicIdMenuOptionVisible(!model.isOffline());
    } else if (Util.isNotEmpty(playlist.getCovers())) {
      view.setPlaylistCovers(playlist.getCovers());
    } else {
      view.setPlaylistMainCover(playlist.getPathCover());
    }

    boolean owner = model.isOwner(playlist);
    view.setEditMenuOptionVisible(owner && !model.isOffline());
    view.setFollowingVisible(!owner && !model.isOffline());
    // The playlist's stored flag shows at once; the follow request then updates the button.
    if (!owner && !model.isOffline()) {
      view.setFollowing(playlist.isFollowing());
      model.requestIsPlaylistFollowed(view::setFollowing);
    }
    view.showToolbarIcons(true);
  }

  @Override
  public void onViewCreated() {
    // These adjustments come before the load, so hidden options never flash.
    if (model.isNewFreeExperienceUser()) {
      view.setPlayVisible(false);
    }
    if (model.isOffline()) {
      view.setShareVisible(false);
      view.setFollowingVisible(false);
      view.setSearchMenuOptionVisible(false);
    }
    requestPlaylistInfo();
  }

  @Override
  public void onResume() {
    // Resume redraws the playing mark, which may have changed while the screen was away.
    view.setPlayingPhonogram(model.getCurrentPhonogramPlaying());
  }

  @Override
  public void onDownloadStateChange() {
    model.getPlaylistDownloadState(view::setPlaylistDownloadState);
  }

  @Override
  public void onShuffleClick() {
    // Shuffle is ignored for a new free-experience user already playing this list.
    if (model.isNewFreeExperienceUser() && model.isAlreadyPlayingThisList()) {
      return;
    }
    model.playShuffle();
  }

  /**
   * Asks for the opposite of the follow flag known; a request that fails, or whose answer
   * disagrees, leaves the flag as it was.
   */
  @Override
  public void onFollowClick() {
    final PlaylistVO playlist = model.getPlaylist();
    if (playlist == null || !view.userHasCompleteDataWithDialog()) {
      return;
    }
    // For example, with isFollowing true, follow is false and an unfollow is requested.
    final boolean follow = !playlist.isFollowing();
    view.showLoading();
    model.requestFollowPlaylist(follow, new UserInteractionsRepository.SetFollowedCallback() {
      @Override
      public void onSuccess() {
        view.hideLoadingImmediately();
        model.setFollowingPlaylist(follow);
        view.setFollowing(follow);
      }

      @Override
      public void onError(Throwable throwable) {
        view.hideLoadingImmediately();
        // The repository has undone its cache: the button shows again the state the server holds.
        model.setFollowingPlaylist(!follow);
        view.setFollowing(!follow);
        // This response type gets no connection toast; the flag is still reverted.
        if (!(throwable instanceof com.alrarix.repository.UserInteractionsRepositoryImpl.DifferentExpectedResponse)) {
          view.openToast(model.getApaText("alert_verify_connection"));
        }
      }
    });
  }

  @Override
  public void onPlayClick() {
    model.playAll();
  }

  @Override
  public void onDestroy(boolean isChangingConfiguration) {
    // The playlist is kept across a configuration change. Pending requests are cancelled in every
    // case.
    if (!isChangingConfiguration) {
      model.clearPlaylistCache();
    }
    model.cancelPendingRequests();
  }

  @Override
  public void onDownloadPlaylistClick(int state) {
    if (model.isPreview()) {
      view.showAtDownloadPremiumAlert();
      return;
    }

    // States 0 and 4 download, 1 and 3 ask before deleting, and 2 deletes at once.
    switch (state) {
      case 0:
      case 4:
        model.downloadPlaylist();
        break;
      case 1:
      case 3:
        view.showDeletePlaylistAlert(model::removeDownloadedPlaylist, null);
        break;
      case 2:
        model.removeDownloadedPlaylist();
        break;
    }
  }

  @Override
  public void onDeletePlaylistFromDownloads() {
    view.showDeletePlaylistAlert(
        () -> model.deletePlaylistFromDownloads(view::goBackNavigation), null);
  }

  @Override
  public void onDownloadItemClick(TrackVO trackVO, List<TrackVO> items, int position) {
    if (model.isOffline()) {
      return;
    }
    if (model.isPreview()) {
      view.showAtDownloadPremiumAlert();
      return;
    }
    // Unlike the user's songs screen, a non-zero state removes the download with no alert.
    if (model.getDownloadState(trackVO) == 0) {
      model.download(trackVO);
    } else {
      model.removeDownload(trackVO);
    }
  }

  @Override
  public void onItemClick(TrackVO trackVO, List<TrackVO> items, int position) {
    // A preview user whose first free play is allowed plays with the flag set. Otherwise a new
    // free-experience user only gets the animation and alert, and anyone else plays normally.
    if (model.isPreview() && model.canPlayFirstFree(trackVO.getPhonogramId(), true)) {
      model.playFromPosition(position, true);
      view.setTrackListBlocked(!model.canPlayFirstFree(trackVO.getPhonogramId(), false));
      model.sendFirstPlayAnalytics(trackVO);
    } else if (model.isNewFreeExperienceUser()) {
      view.doShouffleButtonAnimation();
      view.showPlayOnlyShuffleAlert();
    } else {
      model.playFromPosition(position, false);
    }
  }

  @Override
  public void onAddToPlaylistItemClick(TrackVO trackVO, List<TrackVO> items, int position) {
    if (view.userHasCompleteDataWithDialog()) {
      view.showAddToPlaylistDialog(trackVO);
    }
  }

  @Override
  public void onPlayItemClick(TrackVO trackVO, List<TrackVO> items, int position) {
    onItemClick(trackVO, items, position);
  }

  @Override
  public void onShowMoreItemClick(TrackVO trackVO, List<TrackVO> items, int position) {
    // The "playlist" value is passed to the options dialog with the track.
    view.showMoreOptionsDialog(trackVO, "playlist");
  }

  @Override
  public void onPlaylistShoreMoreClick() {
    if (model.getPlaylist() != null) {
      view.showMoreOptionsDialog(model.getPlaylist());
    }
  }

  @Override
  public void onShareClick() {
    if (model.getPlaylist() != null && view.userHasCompleteDataWithDialog()) {
      view.showShareIntent(view.getFragmentManager(), model.getPlaylist());
    }
  }

  @Override
  public void onEditPlaylistClick() {
    // Ownership is checked again here, not only through the visible menu option.
    if (model.getPlaylist() != null && model.isOwner(model.getPlaylist())) {
      view.showEditPlaylistScreen(model.getPlaylist());
    }
  }

  @Override
  public void onFirstFreePlayCleared() {
    view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
  }
}
