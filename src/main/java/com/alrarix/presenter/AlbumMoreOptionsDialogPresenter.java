/*
 * Drives an options dialog for one album: queue next or last, add to playlist, open the artist,
 * download, favorite and share. Each click handler dismisses the dialog, and the favorite handler
 * waits for its request to answer first. onViewCreated fills the title and subtitle from the
 * model's album and switches between offline and online control sets. Download states follow the
 * detail screen: 0 and 4 download, 1 and 3 prompt for deletion, 2 deletes at once.
 */
package com.alrarix.presenter;

import android.view.View;

import com.alrarix.interfaces.mvp.AlbumMoreOptionsDialogMVP;
import com.alrarix.models.AlbumVO;
import com.draralor.imk.utils.Util;

public class AlbumMoreOptionsDialogPresenter implements AlbumMoreOptionsDialogMVP.Presenter {

  private AlbumMoreOptionsDialogMVP.View view;
  private AlbumMoreOptionsDialogMVP.Model model;

  public AlbumMoreOptionsDialogPresenter(
      AlbumMoreOptionsDialogMVP.View view, AlbumMoreOptionsDialogMVP.Model model) {
    this.view = view;
    this.model = model;
  }

  @Override
  public boolean isShowNextPrev() {
    return model.isShowNextPrev();
  }

  @Override
  public void onAddLastClick() {
    model.addLast();
    view.dismiss();
  }

  @Override
  public void onAddNextClick() {
    model.addNext();
    view.dismiss();
  }

  @Override
  public void onAddToPlaylistClick() {
    if (model.userHasCompleteData()) {
      this.view.showAddToPlaylistDialog(model.getAlbum());
      this.view.dismiss();
    } else {
      this.view.dismiss();
      this.view.showIncompleteDataDialog(
          model.getIncompleteDataMessage(1004));
    }
  }

  @Override
  public void onArtistClick() {
    String artistId = null;
    // Uses the first artist id when the list is not empty; otherwise showArtistDetail receives
    // null.
    if (Util.isNotEmpty(model.getAlbum().getArtistId())) {
      artistId = model.getAlbum().getArtistId().get(0);
    }
    view.showArtistDetail(artistId);
    view.dismiss();
  }

  @Override
  public void onCancelClick() {
    view.dismiss();
  }

  @Override
  public void onDownloadClick(int downloadState) {

    if (model.isPreview()) {
      view.showAtDownloadPremiumAlert();
      view.dismiss();
      return;
    }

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
    // Every path past the preview check reaches this dismissal, including the delete prompt, which
    // is shown before the dialog closes.
    view.dismiss();
  }

  @Override
  public void onDownloadStateChange(int phonogramId) {
    // Re-reads the album's download state into the view.
    model.getDownloadState(view::setDownloadState);
  }

  @Override
  public void onFavoriteClick() {
    view.showLoading();
    model.requestToggleFavorite(
                    favorite -> {
                      if (favorite) {
                              model.saveAlbumAttributions("linkfire_action_follow");
                      }
                      view.hideLoadingImmediately();
                      view.setFavorite(favorite);
                      // Dismissal waits for the toggle result, so the dialog stays open under the
                      // loader until the request answers.
                      view.dismiss();
                    },
                    throwable -> {
                      view.hideLoadingImmediately();
                      view.openToast(model.getApaText("alert_verify_connection"));
                      view.dismiss();
                    });
  }

  @Override
  public void onShareClick() {
    if (model.userHasCompleteData()) {
      // The dialog is dismissed before the share intent opens with the view's fragment manager.
      this.view.dismiss();
      this.view.showShareIntent(this.view.getFragmentManager(), model.getAlbum());
      model.saveAlbumAttributions("linkfire_action_share");
    } else {
      this.view.dismiss();
      this.view.showIncompleteDataDialog(
          model.getIncompleteDataMessage(101));
    }
  }

    @Override
    public void onViewCreated() {
      AlbumVO album = model.getAlbum();
      view.setTitle(Util.isNotEmpty(album.getAlbumName()) ? album.getAlbumName() : "");

      // The subtitle is set only when artist ids exist, using the first artist name or an empty
      // string; with no ids it is left unchanged.
      if (Util.isNotEmpty(album.getArtistId())) {
        view.setSubtitle(
            Util.isNotEmpty(album.getArtistName()) ? album.getArtistName().get(0) : "");
      }

      // Preview users cannot queue the album, so both queue options are hidden.
      if (model.isPreview()) {
        view.setAddLastVisible(false);
        view.setAddNextVisible(false);
      }

      if (model.isOffline()) {
        view.setFavoriteVisible(false);
        view.setAddToPlaylistVisible(false);
        view.setDownloadVisible(false);
        view.setShareVisible(false);
        view.setDeleteVisible(true);
        // Offline, the artist entry is shown only if the artist detail request succeeds and hidden
        // if it fails.
        model.requestArtistDetail(vo -> view.setVisibilityArtist(View.VISIBLE), e -> view.setVisibilityArtist(View.GONE));
      } else {
        model.getDownloadState(view::setDownloadState);
        view.setFavorite(album.isFavorite());
        // The album's own flag is shown first, then replaced by the model's answer.
        model.requestIsFavorite(view::setFavorite, null);
        view.setDeleteVisible(false);
      }
    }

  @Override
  public void onDestroy() {}
}
