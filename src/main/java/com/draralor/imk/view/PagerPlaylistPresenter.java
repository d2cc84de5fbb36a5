/*
 * Passes playlist deletion to the model and asks the view to refresh when it completes. On destroy
 * it cancels pending model requests and clears the model cache only when this is not a
 * configuration change.
 */
package com.draralor.imk.view;

import com.alrarix.interfaces.mvp.PagerPlaylistsMVP;

public class PagerPlaylistPresenter implements PagerPlaylistsMVP.Presenter {

    private PagerPlaylistsMVP.View view;
    private PagerPlaylistsMVP.Model model;

    public PagerPlaylistPresenter(PagerPlaylistsMVP.View view, PagerPlaylistsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onDeletePlaylist(int playlistId) {
        model.deletePlaylistFromDownloads(playlistId, () -> view.updatePlaylists());
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        this.model.cancelPendingRequests();
        if (!isChangingConfigurations) {
            this.model.clearCache();
        }
    }
}
