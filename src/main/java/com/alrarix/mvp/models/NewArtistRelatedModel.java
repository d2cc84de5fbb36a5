package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.NewArtistRelatedMVP;
import com.alrarix.managers.request.tasks.SimilarArtistsTask;
import com.alrarix.models.ArtistVO;

import java.util.List;

/**
 * Model of the similar artists of one artist. The answer is kept in a cache that outlives a
 * configuration change, until clearCache.
 */
public class NewArtistRelatedModel extends BaseModel implements NewArtistRelatedMVP.Model {

    private final String artistId;

    public NewArtistRelatedModel(Context context, String artistId) {
        super(context);
        this.artistId = artistId;
    }

    @Override
    public void requestArtists(GenericCallback<List<ArtistVO>> successCallback, ErrorCallback errorCallback) {
        // The cached list serves only the artist it was fetched for.
        if (Cache.artists != null && artistId != null && artistId.equals(Cache.artistId)) {
            successCallback.onSuccess(Cache.artists);
            return;
        }
        SimilarArtistsTask task = new SimilarArtistsTask(context, artistId);
        task.setOnRequestSuccess(artists -> {
            Cache.artistId = artistId;
            Cache.artists = artists;
            successCallback.onSuccess(artists);
        });
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    @Override
    public void clearCache() {
        Cache.artistId = null;
        Cache.artists = null;
    }

    private static class Cache {
        @Nullable
        static String artistId;
        @Nullable
        static List<ArtistVO> artists;
    }
}
