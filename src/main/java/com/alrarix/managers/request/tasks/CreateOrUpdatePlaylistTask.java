package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.exceptions.PlaylistAlreadyExistsException;
import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a user playlist with the title, or renames the playlist whose id is set. Answers the
 * playlist id.
 */
public class CreateOrUpdatePlaylistTask extends AbstractRequestTask<String> {

    private final String title;
    private String playlistId;

    public CreateOrUpdatePlaylistTask(Context context, String title) {
        super(context);
        this.title = title;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_USER_PLAYLIST_CREATE_OR_UPDATE(getCountryCode());
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        if (playlistId != null) {
            params.put("plId", playlistId);
        }
        return params;
    }

    @Override
    public String processResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        if (!json.has("id")) {
            throw new Exception(response);
        }
        return json.getString("id");
    }

    /**
     * A title the user already gave another playlist is a PlaylistAlreadyExistsException.
     */
    @Override
    public Throwable processErrorResponse(Throwable cause, String response) throws Throwable {
        try {
            if ("PLAYLIST_ALREADY_EXIST".equals(new JSONObject(response).optString("error"))) {
                return new PlaylistAlreadyExistsException();
            }
        } catch (Exception ignored) {
            // not a JSON body: the cause is passed on
        }
        return super.processErrorResponse(cause, response);
    }
}
