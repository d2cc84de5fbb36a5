/*
 * Loads the similar artists of one artist id through SimilarArtistsTask. A static single-entry
 * Cache, keyed by artist id, lets a later model for the same artist answer without a network
 * request. The constructor drops the cache when it holds a different artist, so at most one
 * artist's result is kept at a time.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.SimilarArtistsMVP;
import com.alrarix.managers.request.tasks.SimilarArtistsTask;
import com.alrarix.models.ArtistVO;

import java.util.List;

public class SimilarArtistsModel extends BaseModel implements SimilarArtistsMVP.Model {
    @NonNull
    private final String artistId;
    private List<ArtistVO> artists;

    public SimilarArtistsModel(Context context, @NonNull String artistId) {
        super(context);

        this.artistId = artistId;
        clearCacheIfNeeded();
    }

    private void clearCacheIfNeeded() {
        // There is nothing to compare when no cache exists yet.
        if (Cache.instance == null) {
            return;
        }

        String cacheArtistId = Cache.instance.artistId;

        // Holding another artist's list, or a null id, is treated as a mismatch, and the cache is
        // discarded.
        if (!artistId.equals(cacheArtistId)) {
            clearCache();
        }
    }

    private void requestSimilarArtistsOnline(GenericCallback<List<ArtistVO>> callback, ErrorCallback errorCallback) {
        SimilarArtistsTask task = new SimilarArtistsTask(context, artistId);
        // The result is stored in the field and in the static cache, together with its artist id,
        // before the callback runs.
        task.setOnRequestSuccess(arg -> {
            artists = arg;
            Cache.getInstance().artists = artists;
            Cache.getInstance().artistId = artistId;
            callback.onSuccess(artists);
        });

        // errorCallback is called without a null check, so callers must pass one.
        task.setOnRequestFailed((Throwable throwable) ->
                errorCallback.onError(throwable));
        sendRequest(task);
    }

    @Override
    public void clearCache() {
        Cache cache = Cache.instance;
        if (cache == null) {
            return;
        }

        cache.artistId = null;
        cache.artists = null;
        // Nulling the static instance makes the next getInstance build a fresh, empty Cache.
        Cache.instance = null;
    }

    @Override
    public void requestSimilarArtists(GenericCallback<List<ArtistVO>> callback, ErrorCallback errorCallback) {
        // getInstance creates an empty cache if none exists. A hit needs a non-null list and a
        // matching artist id, and an empty cached list still counts as a hit.
        List<ArtistVO> cachedArtists = Cache.getInstance().artists;
        if (cachedArtists != null && artistId.equals(Cache.getInstance().artistId)) {
            artists = cachedArtists;
            callback.onSuccess(artists);
        } else {
            requestSimilarArtistsOnline(callback, errorCallback);
        }
    }

    /**
     * Shared by all instances of this model: the fields are public and the instance is static, so
     * any code may replace or clear them.
     */
    public static class Cache {
        @Nullable
        public static Cache instance = null;

        @Nullable
        public String artistId;

        @Nullable
        public List<ArtistVO> artists;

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
