/*
 * Removes a radio station from favorites with a single request. The station id travels in the URL
 * path. The result is true only when the server's "response" is "success".
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;

import org.json.JSONObject;

public class FavoriteRemoveRadio extends AbstractRequestTask<Boolean> {

    private final String radioId;

    public FavoriteRemoveRadio(Context context, @NonNull String radioId) {
        super(context);
        this.radioId = radioId;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("favorites/remove_radio_favorite")
                .append("/station_id/")
                .append(radioId)
                .append("/appId/")
                .append("YOUR_APP_ID")
                .append("/ct/")
                .append(getCountryCode())
                .append("/lang/")
                .append(getLanguage());
        return url.toString();
    }

    @Override
    public Boolean processResponse(String responseStr) throws Exception {

        JSONObject json = new JSONObject(responseStr);
        if (!json.has("response")){
            throw new Exception();
        }
        // Only the string "success" counts. Any other value gives false, and a missing key has
        // already thrown above.
        return json.get("response").equals("success");
    }

    @Override
    public int getMethod() {
        // Returns 0, like the other tasks here that send no post parameters.
        return 0;
    }
}
