/*
 * Sends a POST to the user-playlist add endpoint for the country, with the playlist id and the
 * track id string as form fields. Call both setters before the request reads its params, or the
 * fields go out as null.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds tracks (their ids, comma separated) to a user playlist.
 */
public class AddTracksToPlaylistTask extends AbstractRequestTask<Boolean> {

    private String playlistId;
    private String tracksId;

    public AddTracksToPlaylistTask(Context context) {
        super(context);
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setTracksId(String tracksId) {
        this.tracksId = tracksId;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_USER_PLAYLIST_ADD_TRACKS(getCountryCode());
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // The form field names are "plId" and "tracks".
        params.put("plId", playlistId);
        params.put("tracks", tracksId);
        return params;
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        // optBoolean gives false when "success" is missing, so that reads as not added; a body
        // that is not JSON throws.
        return new JSONObject(response).optBoolean("success");
    }
}
