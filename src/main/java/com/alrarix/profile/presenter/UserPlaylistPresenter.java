/*
 * Loads and pages a user's playlists for a profile tab and starts playback of one.
 * loadUserPlaylist shows a loading label, then shows either an empty state or the playlists once
 * PlaylistUtils has sorted them. onScrolledToBottom asks the model for the next page only while
 * the model says more can be requested. The empty-state header and body texts depend on whether
 * model.isOwner is true.
 */
package com.alrarix.profile.presenter;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.exceptions.UserDoesntHavePlaylistException;
import com.alrarix.mvp.models.MyPlaylistsModel;
import com.alrarix.profile.contract.UserPlaylistContract;
import com.alrarix.utils.PlaylistUtils;
import com.draralor.imk.application.MyApplication;

public class UserPlaylistPresenter implements UserPlaylistContract.Presenter {

    private final UserPlaylistContract.View view;
    private final UserPlaylistContract.Model model;

    public UserPlaylistPresenter(UserPlaylistContract.View view, UserPlaylistContract.Model model) {
        this.view = view;
        this.model = model;
    }

    private String getBodyText() {
        return model.isOwner() ? ApaManager.getInstance().getMetadata().getString("bodyEmptyList")
                : ApaManager.getInstance().getMetadata().getString("other_user_bodyEmptyList");
    }

    private String getHeaderText() {
        return model.isOwner() ? ApaManager.getInstance().getMetadata().getString("empty_list_new")
                : ApaManager.getInstance().getMetadata().getString("other_user_empty_list_new");
    }

    @Override
    public void loadUserPlaylist(String userId) {
        view.showOrHideLoadingLabel(true);
        //Fetch user playlist
        model.fetchUserPlaylist(userId, response -> {
            view.showOrHideLoadingLabel(false);
            // An empty result and a UserDoesntHavePlaylistException both lead to the same empty
            // state.
            if (response.isEmpty()) {
                view.showEmptyPlaylist(getHeaderText(), getBodyText());
            } else {
                // The list is shown from the sort callback, so the view gets it only after sorting
                // finishes.
                PlaylistUtils.sortUserPlaylists(response, () -> view.showUserPlaylist(response));
            }

        }, error -> {
            view.showOrHideLoadingLabel(false);
            if (error instanceof UserDoesntHavePlaylistException) {
                view.showEmptyPlaylist(getHeaderText(), getBodyText());
            }
        });
    }

    @Override
    public void onScrolledToBottom(int lastItemPosition, String userId) {
            if (model.canRequestMorePlaylists()) {
                view.showLoading();
                // lastItemPosition goes to both the model request and the view notification, along
                // with the size of the returned page.
                model.fetchMorePlaylists(lastItemPosition, userId, response -> {
                    view.hideLoadingImmediately();
                    view.notifyPlaylistAdded(lastItemPosition, response.size());
                    model.changeRequestMore(model.canRequestMorePlaylists());
                }, error ->
                        {
                            view.hideLoadingImmediately();
                            // Retry reruns the same page request with the same position and user
                            // id.
                            view.showRetryDialog(() -> onScrolledToBottom(lastItemPosition, userId), null);

                        }
                );
            }
    }

    @Override
    public void playPlaylist(final PlaylistVO item) {
        // A new MyPlaylistsModel on the application context is created for each play request.
        MyPlaylistsModel myPlaylists = new MyPlaylistsModel(MyApplication.getAppContext());
        // Request to play.
        myPlaylists.play(item);
    }
}
