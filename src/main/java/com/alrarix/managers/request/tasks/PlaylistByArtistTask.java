/*
 * Fetches, with a GET from the CDN endpoint, the playlists an artist appears in. The artist id,
 * app id, version, country and language are path segments. processResponse turns the JSON array
 * into PlaylistByArtist objects with the shared Gson instance and never returns null.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.PlaylistByArtist;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The playlists in which an artist appears: a JSON array of playlists.
 */
public class PlaylistByArtistTask extends AbstractRequestTask<List<PlaylistByArtist>> {

    private final String artistId;

    public PlaylistByArtistTask(Context context, String artistId) {
        super(context);
        this.artistId = artistId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The artist id is concatenated as given, so a null id becomes the segment "null".
        return RequestMusicManager.getCDNEndPoint() + "artist/playlists"
                + "/artistId/" + artistId
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public List<PlaylistByArtist> processResponse(String response) throws Exception {
        // The anonymous TypeToken subclass keeps the generic List element type, which Gson needs
        // to build PlaylistByArtist items instead of maps.
        Type type = new TypeToken<List<PlaylistByArtist>>() {
        }.getType();
        List<PlaylistByArtist> playlists = GsonSingleton.getInstanceGson().fromJson(response, type);
        // Gson returns null for an empty body, which is turned into an empty list here.
        return playlists != null ? playlists : new ArrayList<>();
    }
}
