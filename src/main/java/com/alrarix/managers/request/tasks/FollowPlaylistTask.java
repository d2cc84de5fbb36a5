/*
 * POSTs a playlist id to the playlist API, takes the action segment from getAction, and reads back
 * the "success" flag.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the user follow a playlist.
 */
public class FollowPlaylistTask extends AbstractRequestTask<Boolean> {

    private final String playlistId;

    public FollowPlaylistTask(Context context, String playlistId) {
        super(context);
        this.playlistId = playlistId;
    }

    /**
     * The playlist API action, "follow" here.
     */
    String getAction() {
        // Package-private, so a subclass in this package can override it and reuse the URL and
        // form with a different action.
        return "follow";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        // The host comes from Request_URLs.getUrlHostApi(). For the action "follow" the path reads
        // "playlistapi/follow/appId/", followed by version, country and language.
        return Request_URLs.getUrlHostApi() + "playlistapi/" + getAction()
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("plId", playlistId);
        return params;
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        // A missing or non-boolean flag reads as false.
        return new JSONObject(response).optBoolean("success");
    }
}
