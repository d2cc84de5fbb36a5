/*
 * Drives an album detail screen. onViewCreated hides controls for new free-experience and offline
 * users, then loads the album info. When that succeeds it sends screen analytics, fills the
 * header, and requests the tracks. When the tracks arrive it shows the list, its lock state, the
 * playing phonogram and the download state, and it may start deeplink playback. A failure at
 * either step offers a retry of that step or a way back. Click handlers check complete user data,
 * preview and offline state, and record a linkfire attribution after play, download, share and
 * follow actions.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.AlbumDetailMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.TrackVO;
import com.draralor.imk.utils.Util;

import java.util.List;

public class AlbumDetailPresenter implements AlbumDetailMVP.Presenter {

  private AlbumDetailMVP.View view;
  private AlbumDetailMVP.Model model;

  public AlbumDetailPresenter(AlbumDetailMVP.View view, AlbumDetailMVP.Model model) {
    this.view = view;
    this.model = model;
  }

  /**
   * Tracks are requested only from this call's success path, so retrying here repeats both steps.
   */
  private void requestAlbumInfo() {
    view.showLoading();
    model.requestAlbumInfo(
        album -> {
          model.sendScreenAnalytics();
          setAlbumInfo(album);
          requestTracks();
        },
        throwable -> {
          view.hideLoadingImmediately();
          // Retry re-runs this same request; the other choice navigates back.
          view.showRetryDialog(this::requestAlbumInfo, view::goBackNavigation);
        });
  }

  private void requestTracks() {
    view.showLoading();
    model.requestTracks(
        tracks -> {
          view.hideLoadingImmediately();
          view.showTrackList(tracks, model.getMenuOptions());
          // The list is locked whenever canPlayFirstFree(-1, false) returns false.
          view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
          view.setPlayingPhonogram(model.getCurrentPlayingPhonogram());
          model.getAlbumDownloadState(view::setAlbumDownloadState);
          // Playback starts only when the screen comes from a deeplink and either the link names a
          // song or this album is not already playing; for example, an album deeplink while that
          // album already plays does nothing.
          if (view.comesFromDeeplink()
              && (view.isSongFromDeeplink() || !model.isAlreadyPlayingThisAlbum())) {
            model.playFromPhonogramId(view.getDeeplinkPhonogramId());
            model.saveAlbumAttributions("linkfire_action_play");
          }
        },
        throwable -> {
          view.hideLoadingImmediately();
          view.showRetryDialog(this::requestTracks, view::goBackNavigation);
        });
  }

  private void setAlbumInfo(AlbumVO album) {
    view.setAlbumTitle(album.getAlbumName());

    // The album cover is used first and the cover file name only when the cover is empty; if both
    // are empty no cover is set.
    if (Util.isNotEmpty(album.getAlbumCover())) {
      view.setAlbumCover(album.getAlbumCover());
    } else if (Util.isNotEmpty(album.getAlbumCoverFileName())) {
      view.setAlbumCover(album.getAlbumCoverFileName());
    }

    if (model.isOffline()) {
      view.setFavoriteVisible(false);
    } else {
      // The album's own flag is shown at once and then replaced by the model's answer; null is
      // passed as the error callback.
      view.setFavorite(album.isFavorite());
      model.requestIsFavorite(view::setFavorite, null);
    }
  }

  @Override
  public void onAddClick() {

    // Users with incomplete data get the model's message for code 1004 instead of the playlist
    // dialog.
    if (!model.userHasCompleteData()) {
      view.showIncompleteDataDialog(
          model.getIncompleteDataMessage(1004));
      return;
    }
    if (model.getAlbum() != null) {
      view.showAddToPlaylistDialog(model.getAlbum());
    }
  }

  @Override
  public void onAddToPlaylistItemClick(TrackVO item, List<TrackVO> items, int position) {
    if (model.userHasCompleteData()) {
      view.showAddToPlaylistDialog(item);
    } else {
      view.showIncompleteDataDialog(
          model.getIncompleteDataMessage(1004));
    }
  }

  @Override
  public void onAlbumShowMoreClick() {
    if (model.getAlbum() != null) {
      this.view.showMoreOptionsDialog(model.getAlbum());
    }
  }

  @Override
  public void onDeleteAlbumFromDownloads() {
    view.showDeleteAlbumAlert(
        () -> model.deleteAlbumFromDownloads(() -> view.goBackNavigation()), null);
  }

  @Override
  public void onDestroy(boolean changingConfigurations) {
    // The cache is kept across configuration changes such as rotation and cleared only on a real
    // destroy; pending requests are cancelled in both cases.
    if (!changingConfigurations) {
      model.deleteCache();
    }
    model.cancelPendingRequests();
  }

  @Override
  public void onDownloadAlbumClick(int downloadState) {

    // Preview users only see the premium alert and never reach the state switch.
    if (model.isPreview()) {
      view.showAtDownloadPremiumAlert();
      return;
    }

    // States 0 and 4 download and record attribution, 1 and 3 ask before deleting, 2 deletes at
    // once, and any other value does nothing.
    switch (downloadState) {
      case 0:
        model.downloadAlbum();
        model.saveAlbumAttributions("linkfire_action_download");
        break;
      case 1:
      case 3:
        view.showDeleteAlbumAlert(model::deleteDownloadedAlbum, null);
        break;
      case 2:
        model.deleteDownloadedAlbum();
        break;
      case 4:
        model.downloadAlbum();
        model.saveAlbumAttributions("linkfire_action_download");
        break;
    }
  }

  @Override
  public void onDownloadItemClick(TrackVO item, List<TrackVO> items, int position) {
    // Offline mode ignores the click and shows no message.
    if (model.isOffline()) {
      return;
    }

    if (model.isPreview()) {
      view.showAtDownloadPremiumAlert();
      return;
    }
    // State 1 asks before deleting, 2 and 3 delete at once, any other state downloads.
    switch (model.getDownloadState(item)) {
      case 1:
        view.showDeleteTrackAlert(() -> model.removeDownload(item), null);
        break;
      case 2:
      case 3:
        model.removeDownload(item);
        break;
      default:
        model.download(item);
        break;
    }
  }

  @Override
  public void onDownloadStateChange() {
    model.getAlbumDownloadState(view::setAlbumDownloadState);
  }

  @Override
  public void onFavoriteClick() {
    view.showLoading();
    model.requestToggleFavorite(
        favorite -> {
          // Attribution is recorded only when the toggle ends in the favorite state.
          if (favorite) {
            model.saveAlbumAttributions("linkfire_action_follow");
          }
          view.hideLoadingImmediately();
          view.setFavorite(favorite);
        },
        throwable -> {
          view.hideLoadingImmediately();
          view.openToast(model.getApaText("alert_verify_connection"));
        });
  }

  @Override
  public void onFirstFreePlayCleared() {
    // Re-evaluates the list lock in the same way as after the tracks load.
    view.setTrackListBlocked(!model.canPlayFirstFree(-1, false));
  }

  @Override
  public void onItemClick(TrackVO item, List<TrackVO> items, int position) {
    // A preview user who still has the first free play starts from the tapped row, and the lock is
    // then re-checked for that phonogram with false. New free-experience users cannot pick tracks
    // and get the shuffle hint instead, and everyone else plays normally.
    if (model.isPreview() && model.canPlayFirstFree(item.getPhonogramId(), true)) {
      model.playFromPosition(position, true);
      model.saveAlbumAttributions("linkfire_action_play");
      view.setTrackListBlocked(!model.canPlayFirstFree(item.getPhonogramId(), false));
      model.sendFirstPlayAnalytics(item);
    } else if (model.isNewFreeExperienceUser()) {
      view.doShuffleButtonAnimation();
      view.showPlayOnlyShuffleAlert();
    } else {
      model.playFromPosition(position, false);
      model.saveAlbumAttributions("linkfire_action_play");
    }
  }

  @Override
  public void onPlayClick() {
    model.playAll();
    model.saveAlbumAttributions("linkfire_action_play");
  }

  @Override
  public void onPlayItemClick(TrackVO item, List<TrackVO> items, int position) {
    // Behaves the same as tapping the row.
    onItemClick(item, items, position);
  }

  @Override
  public void onShareClick() {
    if (!model.userHasCompleteData()) {
      this.view.showIncompleteDataDialog(
          model.getIncompleteDataMessage(101));
      return;
    }
    if (model.getAlbum() != null) {
      this.view.showShareIntent(this.view.getFragmentManager(), model.getAlbum());
      model.saveAlbumAttributions("linkfire_action_share");
    }
  }

  @Override
  public void onShowMoreItemClick(TrackVO item, List<TrackVO> items, int position) {
    this.view.showMoreOptionsDialog(item, "album");
  }

  @Override
  public void onShuffleClick() {
    // New free-experience users who shuffle the album that is already playing are ignored, and no
    // analytics are sent.
    if (model.isNewFreeExperienceUser() && model.isAlreadyPlayingThisAlbum()) {
      return;
    }
    model.sendClickActionAnalytics("ANALYTICS_KEY_SHUFFLE");
    model.playShuffle();
    model.saveAlbumAttributions("linkfire_action_play");
  }

  @Override
  public void onViewCreated() {
    if (model.isNewFreeExperienceUser()) {
      view.setPlayVisible(false);
    }

    if (model.isOffline()) {
      view.setFavoriteVisible(false);
      view.setShareVisible(false);
      view.setDownloadVisible(false);
      view.setAddToPlaylistVisible(false);
    }
    // Loading starts only after the visibility flags are applied.
    requestAlbumInfo();
  }
}
