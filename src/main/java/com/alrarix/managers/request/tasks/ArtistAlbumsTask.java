/*
 * Sends a GET for a page of an artist's releases. Country, artist id, start and size go to a
 * shared URL builder, and the JSON array is parsed into a list of albums.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.AlbumVO;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an artist's releases: a JSON array of albums.
 */
public class ArtistAlbumsTask extends AbstractRequestTask<List<AlbumVO>> {

    private final String artistId;
    /**
     * start and size are passed to the URL builder unchanged, for example start 20 and size 10.
     */
    private final int start;
    private final int size;

    public ArtistAlbumsTask(Context context, String artistId, int start, int size) {
        super(context);
        this.artistId = artistId;
        this.start = start;
        this.size = size;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_ARTIST_RELEASES(getCountryCode(), artistId, start, size);
    }

    @Override
    public List<AlbumVO> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<AlbumVO>>() {
        }.getType();
        List<AlbumVO> albums = GsonSingleton.getInstanceGson().fromJson(response, type);
        // A null parse, as from an empty body, becomes an empty mutable list, so callers never get
        // null.
        return albums != null ? albums : new ArrayList<>();
    }
}
