/*
 * Asks the server whether a station is a favorite. The answer is written onto the Radio passed to
 * the constructor, and that same instance is returned.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.Radio;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteRadioTask extends AbstractRequestTask<Radio> {

    private static final String IS_FAVORITE_KEY = "isFavorite";

    private final String radioId;
    private final Radio selectedStation;

    public FavoriteRadioTask(Context context, Radio selectedStation) {
        super(context);
        this.selectedStation = selectedStation;
        // The id is taken once, when the task is built, and is used only to build the URL.
        this.radioId = selectedStation.getRadioIdString(); //MUST be String
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_IS_FAVORITE_RADIO(getCountryCode(), radioId);
    }

    @Override
    public Radio processResponse(final String responseStr) throws Exception {

        // JSON errors are logged and swallowed, so a malformed reply returns the station with its
        // earlier favorite flag untouched.
        try {
            JSONObject json = new JSONObject(responseStr);
            // When the key is absent, the flag also keeps its previous value.
            if (json.has(IS_FAVORITE_KEY)) {
                selectedStation.setFavorite(json.getBoolean(IS_FAVORITE_KEY));
            }
        } catch (JSONException e) {
            GeneralLog.e(e);
        }

        return selectedStation;
    }

    @Override
    public int getMethod() {
        // Returns 0, like the other tasks here that send no post parameters.
        return 0;
    }
}
