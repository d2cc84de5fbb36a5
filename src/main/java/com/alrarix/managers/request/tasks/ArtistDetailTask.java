/*
 * Sends a GET for one artist's detail to the CDN endpoint rather than the API host, and parses the
 * body into an artist with Gson.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.ArtistVO;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;

/**
 * The detail of one artist.
 */
public class ArtistDetailTask extends AbstractRequestTask<ArtistVO> {

    private final String artistId;

    public ArtistDetailTask(Context context, String artistId) {
        super(context);
        this.artistId = artistId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The artist id goes into the path as given, followed by the app, country and language
        // segments.
        return RequestMusicManager.getCDNEndPoint() + "artist/detail"
                + "/artistId/" + artistId
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    /**
     * A body without an artist is a failure.
     */
    @Override
    public ArtistVO processResponse(String response) throws Exception {
        ArtistVO artist = GsonSingleton.getInstanceGson().fromJson(response, ArtistVO.class);
        if (artist == null) {
            // Gson returns null for an empty body, and that body becomes the exception message.
            throw new Exception(response);
        }
        return artist;
    }
}
