/*
 * Toggles an artist's favorite state by sending its id as the artistId parameter to a URL from
 * Request_URLs for the current country. The reply's favorite field gives the resulting state.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.services.Request_URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToggleFavoriteArtistTask extends AbstractRequestTask<Boolean> {

	private String artistId;

	public ToggleFavoriteArtistTask(Context c, String artistId) {
		super(c);
		this.artistId = artistId;
	}

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("artistId", artistId);
        return params;
    }

    @Override
	public String getUrl() {
		return Request_URLs.REQUEST_URL_TOGGLE_FAVORITE_ARTIST(this.getCountryCode());
	}

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
	public Boolean processResponse(String response) throws Exception {

		JSONObject objResponse = new JSONObject(response);

		// Returns true only for the exact text favorite. Other values give false, and a missing
		// field throws a JSONException.
		return "favorite".equals(objResponse.getString("favorite"));
	}
}
