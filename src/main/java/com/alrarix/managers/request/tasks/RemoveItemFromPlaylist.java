/*
 * Sends a request to remove one element from a user playlist, naming both ids in the post
 * parameters, and reads the success flag from the reply.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.services.Request_URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveItemFromPlaylist extends AbstractRequestTask<Boolean> {
    private final String playlistId;
    private final String playlistElementId;

    public RemoveItemFromPlaylist(Context context, String playlistId, String playlistElementId) {
        super(context);
        this.playlistId = playlistId;
        this.playlistElementId = playlistElementId;
    }

    /**
     * Method code 1, paired with the post parameters below.
     */
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("idPlaylist", playlistId);
        params.put("idPlaylistElement", playlistElementId);
        return params;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_USER_PLAYLIST_REMOVE_ITEM(getCountryCode());
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        // Parse failures are logged and swallowed. A body that isn't JSON, or that lacks a boolean
        // success, yields false instead of throwing.
        Boolean result = false;
        try {
            JSONObject element = new JSONObject(data);
            result = element.getBoolean("success");
        } catch (JSONException e) {
            GeneralLog.e(e);
        }
        return result;
    }
}
