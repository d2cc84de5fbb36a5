/*
 * Presents a dialog that lists the user's playlists and adds the current item to one of them.
 * loadPlaylist pages playlists into the view by offset and limit. Tapping a playlist first asks
 * the model whether the item is already there: if so an alert is shown, and otherwise the item is
 * added. Accepting that alert adds the item anyway.
 */
package com.alrarix.presenter;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.mvp.AddToPlaylistDialogMVP;
import com.alrarix.models.PlaylistVO;

import java.util.List;

public class AddToPlaylistDialogPresenter implements AddToPlaylistDialogMVP.Presenter {

  private final AddToPlaylistDialogMVP.View view;
  private final AddToPlaylistDialogMVP.Model model;

  public AddToPlaylistDialogPresenter(
      AddToPlaylistDialogMVP.View view, AddToPlaylistDialogMVP.Model model) {
    this.view = view;
    this.model = model;
  }

  @Override
  public void onDestroy() {}

  private void addToPlaylist(String id) {
    model.addToPlaylist(
        id,
        (Boolean response) -> view.showAddedToYourPlaylistAlert(),
        throwable -> view.showGenericError());
    // The dialog is dismissed as soon as the request starts, so the success alert or generic error
    // arrives after it has closed.
    view.dismiss();
  }

  private void showAlreadyExistsAlert(String id) {
    this.view.showAlreadyExistsAlert(id);
  }

  @Override
  public void loadPlaylist(int offset, int limit) {
    view.showLoading(true);
    model.requestUserPlaylists(
        offset,
        limit,
        model.getUserId(),
        playlists -> {
          this.view.addUserPlaylists(playlists);
          this.view.showLoading(false);
        },
        throwable -> {
          // Failure is only logged; the loading indicator is cleared and nothing is shown to the
          // user.
          GeneralLog.e(throwable);
          this.view.showLoading(false);
        });
  }

  @Override
  public void onAddToNewPlaylistClick() {
    view.showAddToNewPlaylistAlert(model.getType(), model.getId());
    view.dismiss();
  }

  @Override
  public void onAlreadyExistsAcceptClick(String id) {
    addToPlaylist(id);
  }

  @Override
  public void onCancelClick() {
    view.dismiss();
  }

  @Override
  public void onItemClick(PlaylistVO item, List<PlaylistVO> items, int position) {
    model.existsInPlaylist(
        String.valueOf(item.getId()),
        exists -> {
          if (exists) {
            showAlreadyExistsAlert(String.valueOf(item.getId()));
          } else {
            addToPlaylist(String.valueOf(item.getId()));
          }
        },
        throwable -> {
          this.view.showGenericError();
        });

    // Dismissal happens at once, before the existence check answers.
    view.dismiss();
  }
}
