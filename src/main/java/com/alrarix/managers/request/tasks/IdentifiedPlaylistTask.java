/*
 * POSTs to the identified-playlist URL with no parameters of its own and wraps the returned
 * playlist id in a Response.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

/**
 * Gets (creating it the first time) the user playlist that collects the songs the user identified.
 */
public class IdentifiedPlaylistTask extends AbstractRequestTask<IdentifiedPlaylistTask.Response> {

    public IdentifiedPlaylistTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_IDENTIFIED_PLAYLIST();
    }

    @Override
    public Response processResponse(String response) throws Exception {
        // optString with a null fallback leaves the id null when the key is missing, not an empty
        // string; a body that is not a JSON object throws.
        return new Response(new JSONObject(response).optString("id", null));
    }

    /**
     * Immutable holder of the playlist id, created only inside this package because its
     * constructor is package-private.
     */
    public static class Response {
        private final String playlistId;

        Response(String playlistId) {
            this.playlistId = playlistId;
        }

        public String getPlaylistId() {
            return playlistId;
        }
    }
}
