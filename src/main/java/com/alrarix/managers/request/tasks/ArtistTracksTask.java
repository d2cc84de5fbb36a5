/*
 * Requests a slice of an artist's tracks with a GET and parses the JSON array body into TrackVO
 * objects. The two-argument constructor delegates to the four-argument one, so both paths fill the
 * same fields that getUrl passes to Request_URLs.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.TrackVO;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an artist's tracks (the first DEFAULT_QTD_RESULTS when no page is given): a JSON
 * array of tracks.
 */
public class ArtistTracksTask extends AbstractRequestTask<List<TrackVO>> {

    private final String artistId;
    private final int start;
    private final int size;

    public ArtistTracksTask(Context context, String artistId) {
        // The default slice is offset 0 with DEFAULT_QTD_RESULTS items.
        this(context, artistId, 0, DEFAULT_QTD_RESULTS);
    }

    public ArtistTracksTask(Context context, String artistId, int start, int size) {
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
        // Request_URLs owns the URL layout; this task only supplies country code, artist id, start
        // and size, in that order.
        return Request_URLs.REQUEST_URL_ARTIST_COLLECTIONS(getCountryCode(), artistId, start, size);
    }

    @Override
    public List<TrackVO> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<TrackVO>>() {
        }.getType();
        List<TrackVO> tracks = GsonSingleton.getInstanceGson().fromJson(response, type);
        // A null parse result, as from an empty body, becomes an empty list.
        return tracks != null ? tracks : new ArrayList<>();
    }
}
