/*
 * Adds a radio station to favorites with a single request that carries the station id in the URL
 * path and sends no post parameters. The result is true only when the server's "response" is
 * "success".
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;

import org.json.JSONObject;

public class FavoriteAddRadio extends AbstractRequestTask<Boolean> {

    private final String radioId;

    public FavoriteAddRadio(Context context, @NonNull String radioId) {
        super(context);
        this.radioId = radioId;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("favorites/add_radio_favorite")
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
        // get returns the raw value, and equals matches only the string "success". Any other value
        // gives false, while a missing key throws above.
        return json.get("response").equals("success");
    }

    @Override
    public int getMethod() {
        // Returns 0, like every task here that sends no post parameters.
        return 0;
    }
}
