/*
 * GETs the first page of favourite radios from the API endpoint and parses the JSON array body
 * into a MiRadio array.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.MiRadio;

/**
 * The user's favourite radios, from offset 0 with the favourites' default page.
 */
public class FavoritesRadiosTask extends AbstractRequestTask<MiRadio[]> {

    public FavoritesRadiosTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The offset is fixed at 0, so only the first DEFAULT_QTD_RESULTS_LIST_FAVORITE_PHONOGRAM
        // favourites are asked for.
        return RequestMusicManager.getApiEndPoint() + "favorites/list_radio"
                + "/start/0"
                + "/size/" + DEFAULT_QTD_RESULTS_LIST_FAVORITE_PHONOGRAM
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public MiRadio[] processResponse(String response) throws Exception {
        MiRadio[] radios = GsonSingleton.getInstanceGson().fromJson(response, MiRadio[].class);
        // A null parse, as from an empty body, becomes a zero-length array rather than null.
        return radios != null ? radios : new MiRadio[0];
    }
}
