/*
 * Handles accept and cancel in a dialog that creates a playlist from typed text and then adds the
 * pending item to it. Accept checks the text, hides the dialog, shows a loader, then chains two
 * asynchronous model calls: creation first, adding second, each with its own error path.
 */
package com.alrarix.presenter;

import android.text.TextUtils;

import com.alrarix.interfaces.mvp.AddToNewPlaylistDialogMVP;

public class AddToNewPlaylistDialogPresenter implements AddToNewPlaylistDialogMVP.Presenter {

  private final AddToNewPlaylistDialogMVP.View view;
  private final AddToNewPlaylistDialogMVP.Model model;

  public AddToNewPlaylistDialogPresenter(
      AddToNewPlaylistDialogMVP.View view, AddToNewPlaylistDialogMVP.Model model) {
    this.view = view;
    this.model = model;
  }

  @Override
  public void onAcceptClick() {

    // Empty or null input stops here with the required-field error and leaves the dialog open.
    if (TextUtils.isEmpty(view.getInputText())) {
      view.showError(model.getApaText("required_field"));
      return;
    }
    view.hideDialog();
    view.showLoader();
    model.requestPlaylistCreation(
        view.getInputText(),
        userPlaylistVO -> {
          view.onPlaylistCrated(userPlaylistVO);
          // Adding starts only after creation succeeds, and it targets the playlist just created.
          model.requestAddToPlaylist(
              userPlaylistVO,
              (Boolean o) -> {
                view.hideElements();
                // The alert shows only when the model type is positive; at zero or below the
                // elements just hide.
                if (model.getType() > 0) {
                  view.showAddedToYourPlaylistAlert();
                }
              },
              throwable -> {
                view.hideElements();
                view.showError(model.getErrorMessage(throwable));
              });
        },
        throwable -> {
          view.hideElements();
          view.showError(model.getErrorMessage(throwable));
        });
  }

  @Override
  public void onCancelClick() {
    view.dismiss();
  }
}
