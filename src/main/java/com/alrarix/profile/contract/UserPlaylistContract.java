/*
 * Contract for a paged list of a user's playlists. The model fetches a first page and later pages
 * by offset, and the presenter loads, plays and reacts to scrolling to the bottom. The view shows
 * the list, loading, empty and retry states.
 */
package com.alrarix.profile.contract;

import android.content.Context;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.customviews.dialogs.DialogCustom;

import java.util.List;

public interface UserPlaylistContract {

    interface View {
        Context getContext();
        void showUserPlaylist(List<PlaylistVO> playlists);
        void showLoading();
        void hideLoadingImmediately();
        void showEmptyPlaylist(String title, String message);
        /**
         * Takes the start index and count of the added rows, so a later page is reported as a
         * range of new rows.
         */
        void notifyPlaylistAdded(int positionStart, int itemCount);
        /**
         * Both callbacks come from the caller, so retry and cancel behaviour stays outside the
         * view.
         */
        void showRetryDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel callbackDialogCancel);
        void showOrHideLoadingLabel(boolean show);
    }

    interface Model {
        void fetchUserPlaylist(String userId, GenericCallback<List<PlaylistVO>> genericCallback, ErrorCallback errorCallback);
        void fetchMorePlaylists(int offset, String userId, GenericCallback<List<PlaylistVO>> genericCallback, ErrorCallback errorCallback);
        boolean canRequestMorePlaylists();
        boolean isOwner();
        void changeRequestMore(boolean requestMore);
    }

    interface Presenter {
        void loadUserPlaylist(String userId);
        void playPlaylist(PlaylistVO entity);
        /**
         * Receives the same offset and user id arguments that fetchMorePlaylists takes.
         */
        void onScrolledToBottom(int offset, String userId);
    }
}
