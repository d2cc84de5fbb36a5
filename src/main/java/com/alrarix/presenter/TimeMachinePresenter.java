/*
 * Loads the decade items into a list once the view exists and turns taps on them into analytics
 * plus an action. A failed load offers a retry, which runs onViewCreated again with its loading
 * indicator, or a way back. Both kinds of click report the same analytics first; then a tap opens
 * the playlist detail from the model's converted playlist, and a long tap has the model play it.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.TimeMachineMVP;
import com.alrarix.models.PlaylistEntity;
import com.alrarix.models.TimeMachineItem;

/**
 * The time machine: the decades and their playlists. A tap opens a playlist, a long tap plays it.
 */
public class TimeMachinePresenter implements TimeMachineMVP.Presenter {

    private final TimeMachineMVP.View view;
    private final TimeMachineMVP.Model model;

    public TimeMachinePresenter(@NonNull TimeMachineMVP.View view, @NonNull TimeMachineMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onViewCreated() {
        view.showLoading();
        model.requestTimeMachineItems(items -> {
            view.hideLoadingImmediately();
            view.fillRecyclerView(items);
        }, error -> {
            view.hideLoadingImmediately();
            view.showRetryDialog(this::onViewCreated, view::goBackNavigation);
        });
    }

    @Override
    public void onItemClick(TimeMachineItem item, PlaylistEntity defaultPlaylist, int position) {
        model.doAnalytics(item, defaultPlaylist, position);
        view.showPlaylistDetail(model.toPlaylistVO(defaultPlaylist));
    }

    @Override
    public void onItemLongClick(TimeMachineItem item, PlaylistEntity defaultPlaylist, int position) {
        model.doAnalytics(item, defaultPlaylist, position);
        model.playPlaylist(defaultPlaylist);
    }

    @Override
    public void onDestroy() {
        // Cancels any request the model still has pending.
        model.cancelAllPendingRequests();
    }
}
