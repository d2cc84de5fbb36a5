/*
 * Loads a user's playlists in pages of PAGE_SIZE, keeping them in a process-wide Cache keyed by
 * one user id. fetchUserPlaylist serves the cached list for the same user or fetches and replaces
 * it. fetchMorePlaylists appends further pages to that same cached list and recomputes whether
 * more can be requested. canRequestMorePlaylists ANDs its own flag into the result, so once it
 * turns false it stays false until a non-empty first fetch or changeRequestMore resets it.
 */
package com.alrarix.profile.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistVO;
import com.alrarix.profile.contract.UserPlaylistContract;
import com.alrarix.repository.UserPlaylistRepositoryImpl;
import com.alrarix.repository.interfaces.UserPlaylistRepository;
import com.draralor.imk.utils.Util;

import java.util.List;

public class UserPlaylistModel implements UserPlaylistContract.Model {

    /**
     * Used both as the request size for extra pages and as the boundary in
     * canRequestMorePlaylists.
     */
    private static final int PAGE_SIZE = 50;

    public Bundle bundle;
    private UserPlaylistRepository repository;
    /**
     * Starts true. It becomes true after a non-empty first fetch, and is recomputed after each
     * non-empty extra page.
     */
    private boolean canRequestMorePlaylists = true;

    public UserPlaylistModel(Bundle bundle, Context context) {
        this.bundle = bundle;
        this.repository = new UserPlaylistRepositoryImpl(context);
    }

    @Override
    public boolean canRequestMorePlaylists() {
        // Treats a count at a page boundary as a full page. 100, 101 or 150 allows more, and a
        // count below the first page of 100 never does; the flag must also be set.
        int currentPlaylistCount = Util.isEmpty(Cache.getInstance().playlists) ?
                0:
                Cache.getInstance().playlists.size();

        // For example, 149 playlists gives 49 after the modulo, so no further page is requested
        // even with the flag set.
        return this.canRequestMorePlaylists &&
                (currentPlaylistCount % PAGE_SIZE == 0 || currentPlaylistCount % PAGE_SIZE == 1)
                && currentPlaylistCount >= 100;
    }

    @Override
    public void changeRequestMore(boolean canRequestMore) {
        this.canRequestMorePlaylists = canRequestMore;
    }

    @Override
    public void fetchMorePlaylists(final int startRom, String userId,
                                   final GenericCallback<List<PlaylistVO>> onSuccess,
                                   final ErrorCallback errorCallback) {
        // `startRom` is passed as the offset of the page, and PAGE_SIZE as its length.
        repository.getPlaylists(userId, startRom, PAGE_SIZE,
                new UserPlaylistRepository.OnCallbackMD5Repository<List<PlaylistVO>>() {
            @Override
            public void onSuccess(List<PlaylistVO> data) {
                // An empty page leaves the cache and the flag untouched, but the caller still
                // receives the empty list.
                if (!data.isEmpty()) {
                    Cache.getInstance().playlists.addAll(data);
                    // The recomputed value includes the old flag, so this can only keep it true or
                    // turn it false.
                    canRequestMorePlaylists = canRequestMorePlaylists();
                }
                onSuccess.onSuccess(data);
            }

            @Override
            public void onError(Throwable error) {
                errorCallback.onError(error);
            }

            @Override
            public void onRefresh(List<PlaylistVO> data) {
            }
        });
    }

    @Override
    public void fetchUserPlaylist(final String userId, final GenericCallback<List<PlaylistVO>> callback,
                                  final ErrorCallback errorCallback) {

        // The cache holds one user at a time, so another user's id is always a miss.
        List<PlaylistVO> playlists = getPlaylistFromCache(userId);

        // An empty cached list counts as a miss and triggers a fresh fetch.
        if (Util.isEmpty(playlists)) {
            repository.getPlaylists(userId, new UserPlaylistRepository.OnCallbackMD5Repository<List<PlaylistVO>>() {
                @Override
                public void onSuccess(List<PlaylistVO> data) {
                    // The fetched list object itself is cached, so later addAll calls in
                    // fetchMorePlaylists grow the same list the caller received.
                    Cache.getInstance().playlists = data;
                    Cache.getInstance().userId = userId;

                    // An empty first result leaves the flag as it was.
                    if (!data.isEmpty()) {
                        canRequestMorePlaylists = true;
                    }
                    callback.onSuccess(data);
                }

                @Override
                public void onError(Throwable error) {
                    errorCallback.onError(error);
                }

                @Override
                public void onRefresh(List<PlaylistVO> data) {
                }
            });
        } else {
            callback.onSuccess(playlists);
        }
    }

    private List<PlaylistVO> getPlaylistFromCache(String userId) {
        if (!Util.isEmpty(Cache.getInstance().userId)) {
            // Calls equals on the argument, so userId must be non-null whenever a cached user id
            // is present.
            boolean found = userId.equals(Cache.getInstance().userId);
            return found ? Cache.getInstance().playlists : null;
        }
        return null;
    }

    @Override
    public boolean isOwner() {
        return bundle != null
                && bundle.containsKey("isOwner")
                && bundle.getBoolean("isOwner");
    }

    /**
     * Single shared holder that lives for the process. Every UserPlaylistModel reads and writes
     * the same userId and playlists.
     */
    public static class Cache {

        public String userId;

        @Nullable
        public List<PlaylistVO> playlists;

        /**
         * Public and nullable, so setting it to null makes the next getInstance build a new, empty
         * cache.
         */
        @Nullable
        public static Cache instance;

        private Cache() {
        }

        @NonNull
        public static Cache getInstance() {
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }

    }
}
