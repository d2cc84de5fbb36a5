/*
 * Defines a playlists pager: the Presenter handles deleting a playlist by id through the Model,
 * which signals completion, and the View then refreshes its playlists.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.CompleteCallback;

public interface PagerPlaylistsMVP {

    interface View extends BaseMVP.View {

        void updatePlaylists();

    }

    interface Model extends BaseMVP.Model {

        void clearCache();

        void deletePlaylistFromDownloads(int id, CompleteCallback callback);

    }

    interface Presenter {

        void onDestroy(boolean isChangingConfiguration);

        void onDeletePlaylist(int id);

    }

}
