package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.MyArtistsMVP;
import com.alrarix.models.ArtistVO;

import java.util.List;

/**
 * Presenter implementation from <code>MyArtistsMVP</code>
 */
public class MyArtistsPresenter implements MyArtistsMVP.Presenter {

    private MyArtistsMVP.View view;
    private MyArtistsMVP.Model model;

    public MyArtistsPresenter(MyArtistsMVP.View view, MyArtistsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void requestArtists(){
        // We send a request using the model and according to the result we trigger different actions.
        view.showInternalLoading();
        model.requestArtists(artists -> {
            // A list of artist was received and we must show them in the view.
            view.hideInternalLoading();
            // Both the first load and a swipe refresh end here, so the refresh indicator is
            // stopped as well.
            view.setRefreshing(false);
            if (artists.size() > 0) {
                view.showArtists(artists);
            } else {
                view.setResultsNotFound(model.getApaText("no_result_my_artists"));
            }
        }, throwable -> {
            view.hideInternalLoading();
            view.setRefreshing(false);
            // Retry reruns the whole request; no action is given for dismissing the dialog.
            view.showRetryDialog(this::requestArtists, null);
        });
    }

    @Override
    public void loadData() {
        requestArtists();
    }

    @Override
    public void onArtistClick(ArtistVO artist, List<ArtistVO> artists, int position) {
        // The artist item was clicked send the analytics and the we open the artist detail view.
        model.sendArtistAnalytics(artist);
        view.showArtistDetail(artist);
    }

    @Override
    public void onDestroy(boolean changingConfigurations) {
        // When the view is destroyed we cancel all the pending request and if the view is not
        // changing configurations then we clear the cache.
        model.cancelPendingRequests();
        // The cache survives configuration changes and is cleared only on a real destroy.
        if (!changingConfigurations) {
            model.clearCache();
        }
    }

    @Override
    public void onSwipeRefresh() {
        // We cancel the pending request, clear the cache and execute a new artists request.
        model.cancelPendingRequests();
        // Order: cancel pending work, drop both caches, then request again.
        model.clearCache();
        model.clearApiCache();
        requestArtists();
        view.hideInternalLoading();
    }
}
