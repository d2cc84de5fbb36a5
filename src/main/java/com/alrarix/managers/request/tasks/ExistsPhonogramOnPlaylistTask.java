/*
 * Asks the server whether a phonogram belongs to a playlist. Both ids go as post parameters to a
 * URL built from the country code, and the reply's "success" flag becomes the result.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.services.Request_URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExistsPhonogramOnPlaylistTask extends AbstractRequestTask<Boolean> {

    private final String phonogramId;
    private final String playlistId;

    public ExistsPhonogramOnPlaylistTask(Context context, String phonogramId, String playlistId) {
        super(context);
        this.phonogramId = phonogramId;
        this.playlistId = playlistId;
    }

    @Override
    public Map<String, String> getPostParams() {

        Map<String, String> postParams = new HashMap<>();
        postParams.put("phonogram", phonogramId);
        postParams.put("playlist", playlistId);

        return postParams;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_PHONOGRAM_ON_PLAYLIST(getCountryCode());
    }

    @Override
    public Boolean processResponse(String responseStr) throws Exception {
        JSONObject response = new JSONObject(responseStr);
        // getBoolean throws a JSONException when "success" is missing or not a boolean, so such a
        // reply fails instead of giving false.
        return response.getBoolean("success");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
