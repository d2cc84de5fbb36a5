/*
 * Provides a single, unpaged list of free playlists for the current genre, built from a request
 * task, and keeps the result in its own static Cache, which clearCache resets. Offline loading is
 * not supported.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.FreePlaylistsTask;
import com.alrarix.models.PlaylistVO;

import java.util.ArrayList;
import java.util.List;

public class FreePlaylistsModel extends AbstractPlaylistsModel {

    public FreePlaylistsModel(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public boolean canRequestMorePlaylists(int currentSize) {
        // Always false: the first request returns the whole list, so there is no paging.
        return false;
    }

    @NonNull
    @Override
    public AbstractRequestTask<List<PlaylistVO>> getPlaylistsTask(int currentSize) {
        // currentSize is ignored; the genre comes from getCurrentGenre in the base model.
        return new FreePlaylistsTask(context, getCurrentGenre());
    }

    @Override
    public @NonNull
    void getPlaylistDownloaded(GenericCallback<List<PlaylistVO>> onSuccess) {
        // No offline fallback exists; calling this always throws.
        throw new IllegalStateException("Free playlists should not be loaded in offline");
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
        if(Cache.instance != null){
            Cache.instance.playlists = null;
            Cache.instance = null;
        }
    }

    public static class Cache extends AbstractPlaylistsModel.Cache{
        @Nullable
        public static Cache instance = null;

        private Cache() { }

        @NonNull
        public static Cache getInstance(){
            if(instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }
}
