/*
 * Asks the server to add an album to one of the user's playlists and reports whether it was added.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

/**
 * Agrega un album a la playlist del usuario
 */
public class AddAlbumToPlaylistTask extends AbstractRequestTask<Boolean>{

    private final String albumId;
    private final String playlistId;

    public AddAlbumToPlaylistTask(Context context, String albumId, String playlistId)
    {
        super(context);
        this.albumId = albumId;
        this.playlistId = playlistId;
    }

    @Override
    public String getUrl() {
        // The URL helper takes country, playlist and album in that order.
        return Request_URLs.REQUEST_URL_USER_PLAYLIST_ADD_ALBUM(getCountryCode(), playlistId, albumId);
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        String success = json.getString("success");
        // True only for the exact text "MUSICS_ADDED". A missing success key makes getString throw
        // JSONException out to the caller.
        return "MUSICS_ADDED".equals(success);
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
