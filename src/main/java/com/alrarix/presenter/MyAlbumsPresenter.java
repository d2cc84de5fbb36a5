package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.MyAlbumsMVP;
import com.alrarix.models.AlbumVO;

import java.util.List;

/**
 * Presenter implementation from <code>MyAlbumsMVP</code>
 */
public class MyAlbumsPresenter implements MyAlbumsMVP.Presenter {

    private MyAlbumsMVP.Model model;
    private MyAlbumsMVP.View view;

    public MyAlbumsPresenter(MyAlbumsMVP.View view, MyAlbumsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void onAlbumsReceived(List<AlbumVO> albums) {
        // We received the albums so we can notify the view to show them and update
        // the state of the views.
        view.hideInternalLoading();
        // The same callback ends both the first load and a swipe refresh, so the refresh indicator
        // is stopped here too.
        view.setRefreshing(false);
        // Here we send to the view a list of albums and if this list is empty we must show a
        // message indicating that there aren't albums.
        if (albums.size() > 0) {
            view.setEmptyResultsVisible(false);
            view.showAlbums(albums);
        } else {
            view.setEmptyResultsVisible(true);
            // If the user is offline the we show a different message.
            view.setEmptyResultsText(model.isOffline() ? model.getApaText("no_result_my_album_offline") : model.getApaText("no_result_my_album"));
        }
    }

    private void requestAlbums() {
        // We send a request using the model and according to the result we trigger different actions.
        view.showInternalLoading();
        model.requestAlbums(this::onAlbumsReceived, throwable -> {
            // A error happened so we must hide the loading and show an error dialog.
            view.hideInternalLoading();
            view.setRefreshing(false);
            // Retry repeats the whole request, loading indicator included; no action is given for
            // dismissing the dialog.
            view.showRetryDialog(this::requestAlbums, null);
        });
    }

    @Override
    public List<Integer> getAlbumsIds(int songId) {
        // Get the albums Ids from the model which contain the given track.
        return model.getAlbumsIdsByTrackId(songId);
    }

    @Override
    public void onAlbumClick(AlbumVO album, List<AlbumVO> albums, int position) {
        // We send the analytics and open the album detail.
        model.sendAlbumAnalytics(album);
        view.showAlbumDetail(album);
    }

    @Override
    public void onAlbumLongClick(AlbumVO album, List<AlbumVO> albums, int position) {
        // We play the album.
        model.play(album);
    }


    @Override
    public void onDeleteAllDownloadedAlbumsEvent() {
        // When the user decide to delete all the downloaded albums, we must ask the model to delete
        // them following an async process and then we request all the albums again.
        view.showInternalLoading();
        // Albums are requested again only after the deletion callback fires, so the list is
        // rebuilt once the downloads are gone.
        model.deleteAllDownloadedAlbums(this::requestAlbums);
    }

    @Override
    public void onDestroy(boolean changingConfigurations) {
        // When the view is destroyed we cancel all the pending request and if the view is not
        // changing configurations then we clear the cache.
        model.cancelPendingRequests();
        // On a configuration change the cache is kept for the recreated view; it is cleared only
        // on a real destroy.
        if (!changingConfigurations) {
            model.clearCache();
        }
    }

    @Override
    public void onSwipeRefresh() {
        // We cancel the pending request, clear the cache and execute a new albums request.
        model.cancelPendingRequests();
        // Order: cancel pending work, drop both the local and the API cache, then request again.
        model.clearCache();
        model.clearApiCache();
        requestAlbums();
        view.hideInternalLoading();
    }

    @Override
    public void onViewCreated() {
        // When the view is created we execute a new albums request.
        requestAlbums();
    }
}
