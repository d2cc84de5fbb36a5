/*
 * Posts the playlist id and element id to the same remove-item URL that RemoveItemFromPlaylist
 * uses and returns the success flag.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.services.Request_URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemovePlaylistItemTask extends AbstractRequestTask<Boolean> {

    private final String playlistId;
    private final String playlistItem;

    public RemovePlaylistItemTask(Context context, String playlistId, String playlistItem) {
        super(context);
        this.playlistId = playlistId;
        this.playlistItem = playlistItem;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("idPlaylist", playlistId);
        params.put("idPlaylistElement", playlistItem);
        return params;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_USER_PLAYLIST_REMOVE_ITEM(getCountryCode());
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        // Unlike RemoveItemFromPlaylist, a body that isn't JSON, or a missing or non-boolean
        // success, propagates as JSONException to the caller.
        JSONObject root = new JSONObject(data);
        return root.getBoolean("success");
    }
}
