/*
 * Asks for the country's artist radio list at the URL built by Request_URLs, then maps the body's
 * "artists" array to ArtistStationModel objects with the shared Gson.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.ArtistStationModel;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The artist radios of the country's genre and artist radio lists (their "artists" entry).
 */
public class GetArtistRadiosTask extends AbstractRequestTask<ArrayList<ArtistStationModel>> {

    public GetArtistRadiosTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_RADIO_ARTIST_NEW(getCountryCode());
    }

    @Override
    public ArrayList<ArtistStationModel> processResponse(String response) throws Exception {
        // optJSONArray gives null when the key is missing or is not an array, and that case yields
        // an empty list; a body that is not a JSON object throws instead.
        JSONArray artists = new JSONObject(response).optJSONArray("artists");
        if (artists == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ArtistStationModel items rather than maps.
        Type type = new TypeToken<ArrayList<ArtistStationModel>>() {
        }.getType();
        // Turning the array back into a string lets Gson parse just that part of the body.
        return GsonSingleton.getInstanceGson().fromJson(artists.toString(), type);
    }
}
