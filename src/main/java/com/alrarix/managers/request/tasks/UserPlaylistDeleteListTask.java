/*
 * Deletes a user playlist with a GET on the delete URL Request_URLs builds from the country and
 * playlist id. processResponse accepts only a "response" field equal to "success", ignoring case,
 * and otherwise throws with the raw body.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

/**
 * Deletes a user playlist. Answers the id of the deleted playlist.
 */
public class UserPlaylistDeleteListTask extends AbstractRequestTask<String> {

    private final String playlistId;

    public UserPlaylistDeleteListTask(Context context, String playlistId) {
        super(context);
        this.playlistId = playlistId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_USER_PLAYLIST_DELETE_LIST(getCountryCode(), playlistId);
    }

    /**
     * Anything but a "success" response is a failure.
     */
    @Override
    public String processResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        // optString gives "" when "response" is missing, so such a body is also thrown as a
        // failure.
        if (!"success".equalsIgnoreCase(json.optString("response"))) {
            throw new Exception(response);
        }
        // The server's "id" is preferred; when it is absent, the id this task was created with is
        // returned.
        return json.optString("id", playlistId);
    }
}
