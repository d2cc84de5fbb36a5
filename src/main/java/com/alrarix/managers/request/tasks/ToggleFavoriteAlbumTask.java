/*
 * Toggles an album's favorite state by sending its id as the albumId parameter to a URL from
 * Request_URLs for the current country. The reply's favorite field gives the resulting state.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.services.Request_URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToggleFavoriteAlbumTask extends AbstractRequestTask<Boolean> {

	private final String albumId;

	public ToggleFavoriteAlbumTask(Context c, String albumId) {
		super(c);
		this.albumId = albumId;
	}

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("albumId", albumId);
        return params;
    }

    @Override
	public String getUrl() {
		return Request_URLs.REQUEST_URL_TOGGLE_FAVORITE_ALBUM(this.getCountryCode());
	}

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
	public Boolean processResponse(String response) throws Exception {
		JSONObject objResponse = new JSONObject(response);

		// Returns true only when the field equals favorite exactly. Any other value gives false,
		// and a missing field makes getString throw.
		return "favorite".equals(objResponse.getString("favorite"));
	}
}
