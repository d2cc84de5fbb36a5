/*
 * Shows a paged list of playlists filtered by genre and reacts to taps on them. requestPlaylists
 * loads the first page and shows a not-found text when it comes back empty. onScrolledToBottom
 * asks the model whether more can be loaded and then appends a page through requestMorePlaylists.
 * Changing the genre or a new-playlist event clears the cache, cancels pending requests and
 * empties the list before reloading from the first page. A failed load shows a retry dialog that
 * repeats the same request.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.alrarix.models.Genre;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.events.NewPlaylistCreatedEvent;

import java.util.Collections;
import java.util.List;

public class PlaylistsPresenter implements PlaylistsMVP.Presenter {

    private PlaylistsMVP.View view;
    private PlaylistsMVP.Model model;

    public PlaylistsPresenter(PlaylistsMVP.View view, PlaylistsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void requestMorePlaylists(int position) {
        view.showInternalLoading();
        // The model's extra count is subtracted before the request. For example, position 23 with
        // a count of 3 requests from 20, while notifyPlaylistsAdded still uses the unadjusted 23.
        model.requestMorePlaylists(position - model.getExtraListCount(),
                playlists -> {
                    view.hideInternalLoading();
                    // An empty page only hides the loading indicator; nothing is added to the
                    // list.
                    if (!playlists.isEmpty()) {
                        view.notifyPlaylistsAdded(position, playlists.size());
                    }
                },
                throwable -> {
                    view.hideInternalLoading();
                    // The retry keeps the same position, so it asks for the same page again.
                    view.showRetryDialog(() -> requestMorePlaylists(position), null,
                            throwable);
                });
    }

    private void requestPlaylists() {
        view.showInternalLoading();
        view.hideResultsNotFound();
        model.requestInitialPlaylists(
                playlists -> {
                    view.hideInternalLoading();
                    if (!playlists.isEmpty()) {
                        view.showPlaylists(playlists);
                    } else {
                        view.setResultsNotFound(model.getResultsNotFoundText());
                    }
                },
                throwable -> {
                    view.hideInternalLoading();
                    view.showRetryDialog(this::requestPlaylists, null, throwable);
                });
    }

    @Override
    public void onGenreSelected(Genre genre) {
        // The genre is stored before the cache is cleared and the list is emptied, so the new
        // request uses the new genre.
        model.setCurrentGenre(genre.getGenreAlias());
        model.clearCache();
        model.cancelPendingRequests();
        view.showPlaylists(Collections.emptyList());
        requestPlaylists();
    }

    @Override
    public void onNewPlaylistClick() {
        if (model.userHasCompleteData()) {
            view.showNewPlaylistDialog();
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(93));
        }
    }

    @Override
    public void onNewPlaylistEvent(NewPlaylistCreatedEvent newPlaylistCreatedEvent) {
        model.clearCache();
        model.cancelPendingRequests();
        view.showPlaylists(Collections.emptyList());
        requestPlaylists();
    }

    @Override
    public void onPlaylistClick(PlaylistVO playlist, List<PlaylistVO> playlists, int position) {
        view.showPlaylistDetail(playlist);
        model.sendPlaylistAnalytic(playlist, position);
    }

    @Override
    public void onScrolledToBottom(int position) {
        if (model.canRequestMorePlaylists(position)) {
            requestMorePlaylists(position);
        }
    }

    @Override
    public void updatePlaylists() {
        // Unlike a genre change, this does not cancel pending requests or empty the list before
        // reloading.
        model.clearCache();
        requestPlaylists();
    }

    @Override
    public void onDestroy(boolean isConfigurationChange) {
        model.cancelPendingRequests();
    }

    @Override
    public void onFilterClick() {
        view.showGenresDialog(model.getCurrentGenre());
    }

    /**
     * A tap on play and a long press both just play the playlist, and both ignore the list and
     * position.
     */
    @Override
    public void onPlayClick(PlaylistVO playlist, List<PlaylistVO> playlists, int position) {
        model.play(playlist);
    }

    @Override
    public void onShowMoreClick(PlaylistVO playlist, List<PlaylistVO> playlists, int position) {
        view.showMoreOptionsDialog(playlist);
    }

    @Override
    public void onPlaylistLongClick(PlaylistVO playlist, List<PlaylistVO> playlists, int position) {
        model.play(playlist);
    }

    @Override
    public void onViewCreated() {
        requestPlaylists();
    }
}
