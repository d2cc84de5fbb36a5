/*
 * Presenter for a playlist's extra-options dialog. It turns each click into model actions and view
 * changes, and every click handler ends by closing the dialog. onViewCreated sets the title and
 * shows or hides options based on the model's offline, user-playlist and preview flags. It also
 * asks the model for the download state, which comes back through view.setDownloadState. A
 * download click first checks preview and track presence, then branches on an integer download
 * state.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.PlaylistMoreOptionsDialogMVP;

public class PlaylistMoreOptionsDialogPresenter implements PlaylistMoreOptionsDialogMVP.Presenter {

    private final PlaylistMoreOptionsDialogMVP.View view;
    private final PlaylistMoreOptionsDialogMVP.Model model;

    public PlaylistMoreOptionsDialogPresenter(PlaylistMoreOptionsDialogMVP.View view,
                                              PlaylistMoreOptionsDialogMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onAddLastClick() {
        model.addLast();
        view.dismiss();
    }

    @Override
    public void onAddNextClick() {
        // addNext runs only when the user's data is complete. Otherwise the dialog closes first,
        // then a separate dialog shows the model's message for code 1004.
        if (model.userHasCompleteData()) {
            model.addNext();
            view.dismiss();
        } else {
            view.dismiss();
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(1004));
        }
    }

    @Override
    public void onAddToPlaylistClick() {
        // The add-to-playlist dialog is shown before this one is dismissed, and it receives the
        // playlist from the model.
        view.showAddToPlaylistDialog(model.getPlaylist());
        view.dismiss();
    }

    @Override
    public void onCancelClick() {
        view.dismiss();
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        // no ops
    }

    @Override
    public void onDownloadClick(int downloadState) {
        // Preview is checked first, so a preview playlist never reaches the switch, even if it has
        // tracks. A playlist with no tracks skips straight to dismiss.
        if (model.isPreview()) {
            view.showAtDownloadPremiumAlert();
        } else if(model.playlistHasTracks()) {
            switch (downloadState) {
                // States 1 and 3 ask for confirmation, with removeDownloadedPlaylist as the
                // confirm action and null as the second argument. State 2 removes the download
                // without asking. States 0 and 4 start a download, and any other value does
                // nothing.
                case 1:
                case 3:
                    view.showDeletePlaylistAlert(model::removeDownloadedPlaylist, null);
                    break;
                case 2:
                    model.removeDownloadedPlaylist();
                    break;
                case 0:
                case 4:
                    model.downloadPlaylist();
                    break;
                default:
            }
        }
        view.dismiss();
    }

    @Override
    public void onDownloadStateChange(int phonogramId) {
        // The state is read again from the model and delivered through the view.setDownloadState
        // callback, the same path onViewCreated uses.
        model.getDownloadState(view::setDownloadState);
    }

    @Override
    public void onShareClick() {
        view.dismiss();
        view.showShareIntent(view.getFragmentManager(), model.getPlaylist());    }

    @Override
    public void onViewCreated() {
        view.setTitle(model.getPlaylist().getTitle());
        // Offline, only delete is shown out of download, share, delete and add-to-playlist.
        // Online, the download state is fetched and add-to-playlist appears only when the playlist
        // is not a user playlist.
        if (model.isOffline()) {
            view.setDownloadVisible(false);
            view.setShareVisible(false);
            view.setDeleteVisible(true);
            view.setAddToPlaylistVisible(false);
        } else {
            model.getDownloadState(view::setDownloadState);
            view.setDeleteVisible(false);
            view.setAddToPlaylistVisible(!model.isUserPlaylist());
        }
        // This check is independent of the offline branch, so preview hides add-last and add-next
        // in both modes. Outside preview their visibility is left as the view set it.
        if(model.isPreview()){
            view.setAddLastVisible(false);
            view.setAddNextVisible(false);
        }
    }

    @Override
    public boolean isShowNextPrev() {
        return model.isShowNextPrev();
    }
}
