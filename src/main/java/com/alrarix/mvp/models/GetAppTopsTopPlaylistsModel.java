/*
 * Supplies a top-playlists list from a single request task, with no paging. It keeps the results
 * in its own static Cache, which clearCache resets, and it does not support offline loading.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.GetAppTopsTopPlaylistsTask;
import com.alrarix.models.PlaylistVO;

import java.util.List;

public class GetAppTopsTopPlaylistsModel extends AbstractPlaylistsModel {

    public GetAppTopsTopPlaylistsModel(Context context, @Nullable List<PlaylistVO> item) {
        super(context, item);
    }

    @Override
    public boolean canRequestMorePlaylists(int currentSize) {
        // Always false: the first request returns the whole list.
        return false;
    }

    @NonNull
    @Override
    public AbstractRequestTask<List<PlaylistVO>> getPlaylistsTask(int currentSize) {
        // currentSize is ignored; each call builds a new task with only the context.
        return new GetAppTopsTopPlaylistsTask(context);
    }

    /**
     * There is no offline source; this always throws.
     */
    @Override
    public @NonNull
    void getPlaylistDownloaded(GenericCallback<List<PlaylistVO>> onSuccess) {
        //not implemented
        throw new IllegalStateException();
    }

    @Override
    public String getResultsNotFoundText() {
        return getApaText("no_result");
    }

    @NonNull
    @Override
    @Singleton
    public Cache getCache() {
        return Cache.getInstance();
    }

    @Override
    public void clearCache() {
        // Dropping the static instance makes the next getCache() build an empty Cache.
        if (Cache.instance != null) {
            Cache.instance.playlists = null;
            Cache.instance = null;
        }
    }

    public static class Cache extends AbstractPlaylistsModel.Cache {
        @Nullable
        public static Cache instance = null;

        private Cache() {
        }

        @NonNull
        public static GetAppTopsTopPlaylistsModel.Cache getInstance() {
            if (instance == null) {
                instance = new GetAppTopsTopPlaylistsModel.Cache();
            }
            return instance;
        }
    }
}
