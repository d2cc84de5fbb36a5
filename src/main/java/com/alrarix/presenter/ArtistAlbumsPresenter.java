/*
 * Drives an artist's paged album list. onViewCreated loads the first page through the model. Each
 * scroll to the bottom asks for another page and passes the current list size, so the view can be
 * told where the new albums were inserted. Album clicks either open dialogs or screens on the
 * view, or become model actions, with incomplete-data and preview checks first. Failed loads offer
 * a retry that re-runs the same request, and onDestroy cancels requests and clears the cache
 * except on configuration changes.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.ArtistAlbumsMVP;
import com.alrarix.models.AlbumVO;

import java.util.List;

public class ArtistAlbumsPresenter implements ArtistAlbumsMVP.Presenter {

    private ArtistAlbumsMVP.View view;
    private ArtistAlbumsMVP.Model model;

    public ArtistAlbumsPresenter(ArtistAlbumsMVP.View view, ArtistAlbumsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    //<editor-fold desc="Private Methods">
    private void requestMoreAlbums(final int albumSize) {
        // Skips when the view reports zero albums or the model says no more can be requested, so
        // an empty list never pages.
        if(albumSize != 0 && model.canRequestMoreAlbums()) {
            model.requestMoreAlbums(albumSize, albums -> {
                // albumSize is the insert position: with 20 albums shown and 10 returned, the view
                // is told 10 items were added starting at 20.
                if(!albums.isEmpty())
                    view.notifyAlbumsAdded(albumSize, albums.size());
                // Recomputed after each page so the loading indicator turns off once the model
                // reports no more albums.
                view.setAlbumsLoading(model.canRequestMoreAlbums());
            }, error -> {
                // The retry captures the same albumSize, so a retried page keeps the insert
                // position from before the failure.
                view.showRetryDialog(() -> requestMoreAlbums(albumSize), null); //RETRY
            });
        }
    }

    private void requestStartingAlbums() {
        view.showInternalLoading();
        // Both callbacks hide the internal loading first, so it clears on success, on an empty
        // result and on error.
        model.requestStartingAlbums(albums -> {
            view.hideInternalLoading();
            if(!albums.isEmpty()) {
                view.showAlbums(albums, model.isNewFreeExperienceUser());
                view.setAlbumsLoading(model.canRequestMoreAlbums());
            } else {
                view.showResultsNotFound();
            }
        }, error -> {
            view.hideInternalLoading();
            view.showRetryDialog(this::requestStartingAlbums, null); //RETRY
        });
    }
    //</editor-fold>

    //<editor-fold desc="Public Methods">

    //<editor-fold desc="ArtistAlbumsMVP.Presenter">
    @Override
    public void onAlbumAddClick(AlbumVO album, List<AlbumVO> list, int position) {
        // Adding to a playlist needs complete user data; otherwise the view shows the model's
        // message for 1004 and no playlist dialog opens.
        if(!model.userHasCompleteData()) {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(1004));
            return;
        }
        view.showAddToPlaylistDialog(album);
    }

    @Override
    public void onAlbumClick(AlbumVO album, List<AlbumVO> list, int position) {
        view.showAlbumDetail(album);
    }

    @Override
    public void onAlbumDownloadClick(AlbumVO album, List<AlbumVO> list, int position) {
        // Preview users get an alert, and the download state is never queried.
        if(model.isPreview()) {
            view.showAtDownloadPremiumAlert();
            return;
        }
        // The state arrives through a callback. 1 removes downloads after confirmation, 2 and 3
        // cancel pending downloads, 0 and 4 start a download, and any other value does nothing.
        model.getDownloadState(album, downloadState -> {
            switch(downloadState) {
                case 1:
                    view.showDeleteAlbumAlert(() -> model.removeDownloads(album), null);
                    break;
                case 2:
                case 3:
                    model.cancelPendingDownloads(album);
                    break;
                case 0:
                case 4:
                    model.download(album);
                    break;
            }
        });
    }

    @Override
    public void onAlbumPlayClick(AlbumVO album, List<AlbumVO> list, int position) {
        model.play(album);
    }

    @Override
    public void onAlbumShowMoreClick(AlbumVO album, List<AlbumVO> list, int position) {
        view.showMoreOptionsDialog(album);
    }

    @Override
    public void onAlbumsScrolledToBottom(int albumsSize) {
        requestMoreAlbums(albumsSize);
    }

    @Override
    public void onDestroy(boolean configurationChanges) {
        // Pending requests are cancelled on every destroy, but the cache is cleared only when the
        // destroy is not caused by a configuration change.
        model.cancelPendingRequests();
        if(!configurationChanges)
            model.clearCache();
    }

    @Override
    public void onViewCreated() {
        requestStartingAlbums();
    }
    //</editor-fold>

    //</editor-fold>

}
