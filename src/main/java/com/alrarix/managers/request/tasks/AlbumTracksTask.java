/*
 * Sends a GET for one album's tracks to the API host and parses the JSON array into a list of
 * tracks with Gson.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.TrackVO;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The tracks of one album, in album order: a JSON array of tracks.
 */
public class AlbumTracksTask extends AbstractRequestTask<List<TrackVO>> {

    private final String albumId;

    public AlbumTracksTask(Context context, String albumId) {
        super(context);
        this.albumId = albumId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // Same path segments as the album detail request, under "album/tracks".
        return Request_URLs.getUrlHostApi() + "album/tracks"
                + "/albumId/" + albumId
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public List<TrackVO> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<TrackVO>>() {
        }.getType();
        // Gson returns null for an empty body, so the result can be null.
        return GsonSingleton.getInstanceGson().fromJson(response, type);
    }
}
