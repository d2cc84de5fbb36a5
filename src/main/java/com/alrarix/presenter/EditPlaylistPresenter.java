/*
 * Drives playlist editing: loading the tracks, reordering and removing them, renaming, and
 * deleting the whole playlist. Each request shows loading, hides it on every outcome, and on
 * failure offers a retry dialog that re-runs the same step. Reordering only marks the model as
 * changed; the new order is sent when the user saves, after any title update, and the screen
 * navigates back once both are done.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.EditPlaylistMVP;
import com.alrarix.models.TrackVO;
import com.draralor.imk.utils.Util;

import java.util.Collections;
import java.util.List;

public class EditPlaylistPresenter implements EditPlaylistMVP.Presenter {
    private final EditPlaylistMVP.View view;
    private final EditPlaylistMVP.Model model;

    public EditPlaylistPresenter(EditPlaylistMVP.View view,
            EditPlaylistMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Sends the order only if a move was recorded, otherwise navigates back at once; as the last
     * step of a save, both success and the no-change path leave the screen.
     */
    private void requestOrderUpdate() {
        if (model.getPlaylistOrderChanged()) {
            model.requestOrderUpdate(
                    response -> {
                        view.hideLoadingImmediately();
                        view.goBackNavigation();
                    },
                    error -> {
                        view.hideLoadingImmediately();
                        view.showRetryDialog(() -> requestOrderUpdate(), null);
                    });
        } else {
            view.hideLoadingImmediately();
            view.goBackNavigation();
        }
    }

    private void requestTrackRemoval(final TrackVO track) {
        view.showLoading();

        model.requestTrackRemoval(track,
                response -> view.hideLoadingImmediately(),
                error -> {
                    view.hideLoadingImmediately();
                    view.showRetryDialog(() -> requestTrackRemoval(track), null);
                });
    }

    private void requestTracks() {
        view.showLoading();

        model.requestTracks(response -> {
                    view.hideLoadingImmediately();
                    view.setTracks(response);
                },
                error -> {
                    view.hideLoadingImmediately();
                    // Unlike the other retries here, cancelling this one navigates back.
                    view.showRetryDialog(() -> requestTracks(), view::goBackNavigation);
                });
    }

    @Override
    public void onDeletePlaylistClick() {
        view.showLoading();

        model.requestPlaylistDeletion(
                response -> {
                    view.hideLoadingImmediately();
                    view.goBackToMyMusic();
                },
                error -> {
                    view.hideLoadingImmediately();
                    view.showRetryDialog(this::onDeletePlaylistClick, null);
                });
    }

    @Override
    public void onDestroy(boolean configurationChange) {
        // Pending requests are always cancelled, but the cache is cleared only on a real destroy,
        // so it survives a configuration change.
        model.cancelPendingRequests();

        if (!configurationChange) {
            model.clearCache();
        }
    }

    @Override
    public void onSaveClick() {
        // The playlist name is read from the view afresh on each check; an empty name stops the
        // save before any request.
        if (Util.isEmpty(view.getPlaylistName())) {
            view.showEmptyTitleError();
        } else if (model.didPlaylistNameChange(view.getPlaylistName())) {
            view.showLoading();

            model.requestTitleUpdate(view.getPlaylistName(),
                    response -> requestOrderUpdate(),
                    error -> {
                        view.hideLoadingImmediately();
                        view.showRetryDialog(this::onSaveClick, null);
                    });
        } else {
            requestOrderUpdate();
        }
    }

    @Override
    public void onTrackMoved(List<TrackVO> tracks, int from, int to) {
        // Adjacent swaps move the item at from to position to and shift the items between by one;
        // for example from 1 to 3 swaps (1,2) then (2,3), so [a,b,c,d] becomes [a,c,d,b]. When
        // from equals to nothing moves, but the order is still marked changed.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(tracks, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(tracks, i, i - 1);
            }
        }

        model.setPlaylistOrderChanged(true);
    }

    @Override
    public void onTrackRemoved(TrackVO track, List<TrackVO> tracks, int position) {
        // The track leaves the shown list before the server call; a failed removal offers a retry
        // but does not put it back.
        tracks.remove(track);
        requestTrackRemoval(track);
    }

    @Override
    public void onViewCreated() {
        requestTracks();
    }
}
