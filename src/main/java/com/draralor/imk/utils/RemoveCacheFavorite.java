/*
 * Clears cached request answers through the shared RequestMusicManager for one favourites kind at
 * a time. No state is kept between calls: each call makes new task instances that exist only to be
 * handed to clearCache.
 */
package com.draralor.imk.utils;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.FavoriteAlbumsTask;
import com.alrarix.managers.request.tasks.FavoriteArtistsTask;
import com.alrarix.managers.request.tasks.FavoriteTracksTask;
import com.alrarix.managers.request.tasks.FavoritesListAlbumTask;
import com.alrarix.managers.request.tasks.FavoritesListArtistTask;
import com.alrarix.managers.request.tasks.FavoritesListMusicTask;
import com.alrarix.managers.request.tasks.FavoritesRadiosTask;

/**
 * Drops the cached answers of the favourites requests of one kind, so the next request reads the
 * user's favourites from the server again.
 */
public class RemoveCacheFavorite {

    /**
     * The four kinds of favourites whose cached answers can be dropped.
     */
    public enum CacheType {
        TRACK, ALBUM, ARTIST, RADIO
    }

    private RemoveCacheFavorite() {
    }

    public static void removeTypeCache(CacheType type, Context context) {
        RequestMusicManager requestManager = RequestMusicManager.getInstance();
        // A null type throws NullPointerException here, since switching on a null enum fails
        // before any case runs.
        switch (type) {
            // TRACK, ALBUM and ARTIST each clear two tasks, the favourites one and the favourites
            // list one. RADIO clears only the radios task.
            case TRACK:
                requestManager.clearCache(new FavoriteTracksTask(context));
                requestManager.clearCache(new FavoritesListMusicTask(context));
                break;
            case ALBUM:
                requestManager.clearCache(new FavoriteAlbumsTask(context));
                requestManager.clearCache(new FavoritesListAlbumTask(context));
                break;
            case ARTIST:
                requestManager.clearCache(new FavoriteArtistsTask(context));
                requestManager.clearCache(new FavoritesListArtistTask(context));
                break;
            case RADIO:
                requestManager.clearCache(new FavoritesRadiosTask(context));
                break;
        }
    }
}
