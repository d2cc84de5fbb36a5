/*
 * Requests promotional playlists from the CDN endpoint with a fixed path carrying app, country and
 * language segments. It returns the reply as a raw JSONObject without mapping it to models.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;

import org.json.JSONObject;

public class promosPlaylistTask extends AbstractRequestTask<JSONObject> {

    public promosPlaylistTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(RequestMusicManager.getCDNEndPoint());
        sb.append("top/getPromoPlaylists")
                .append("/appId/")
                .append("YOUR_APP_ID")
                .append("/appVersion/")
                .append("YOUR_APP_VERSION")
                .append("/ct/")
                .append(getCountryCode())
                .append("/lang/")
                .append(getLanguage());
        return sb.toString();
    }

    @Override
    public JSONObject processResponse(String response) throws Exception {
        // A body that is not a JSON object makes this constructor throw JSONException to the
        // caller.
        return new JSONObject(response);
    }
}
