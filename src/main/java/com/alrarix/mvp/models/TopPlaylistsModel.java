/*
 * Top-playlists variant of AbstractPlaylistsModel. It builds a TopPlaylistsTask for the current
 * genre and page, gives the "no_result" text and the downloaded playlists of type 3, and keeps its
 * own Cache singleton apart from other playlist models.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.TopPlaylistsTask;
import com.alrarix.models.PlaylistVO;

import java.util.List;

public class TopPlaylistsModel extends AbstractPlaylistsModel {

    /**
     * A separate static instance means clearing top-playlist data leaves the caches of other
     * AbstractPlaylistsModel subclasses untouched.
     */
    public static class Cache extends AbstractPlaylistsModel.Cache {
        @Nullable
        static TopPlaylistsModel.Cache instance;

        @NonNull
        public static TopPlaylistsModel.Cache getInstance() {
            if (instance == null) {
                instance = new TopPlaylistsModel.Cache();
            }
            return instance;
        }

        private Cache() {
            // Avoiding instantiation for singleton.
        }
    }

    @Override
    public void clearCache() {
        if (Cache.instance == null) return;
        Cache.instance.playlists = null;
        // The next getCache call creates a fresh, empty instance.
        Cache.instance = null;
    }

    public TopPlaylistsModel(Context context, @Nullable List<PlaylistVO> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public AbstractRequestTask<List<PlaylistVO>> getPlaylistsTask(int page) {
        // The genre is read when the task is built, so a genre change affects only tasks created
        // afterwards. The page number goes to setStart unchanged.
        TopPlaylistsTask topPlaylistsTask = new TopPlaylistsTask(context, getCurrentGenre());
        topPlaylistsTask.setStart(page);
        return topPlaylistsTask;
    }

    @Override
    public String getResultsNotFoundText() {
        return getApaText("no_result");
    }

    @NonNull
    @Override
    public void getPlaylistDownloaded(final GenericCallback<List<PlaylistVO>> callback) {
        // Passes the fixed type code 3; the database layer delivers the matching downloads to the
        // callback.
        DbInterfaceImpl.getInstance().getDownloadedPlaylistsByType(3, callback);
    }

    @AbstractPlaylistsModel.Singleton
    @NonNull
    @Override
    public TopPlaylistsModel.Cache getCache() {
        // Returns the shared singleton, recreating it if clearCache dropped it.
        return TopPlaylistsModel.Cache.getInstance();
    }
}
