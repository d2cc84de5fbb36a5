/*
 * Builds a GET for one page of top artists on the CDN endpoint and parses the JSON array body into
 * a list of ArtistTop. The page and size given to the constructor become path segments, alongside
 * the app id, version, country and language.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.ArtistTop;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * One page of the country's top artists, from which the user picks favourites.
 */
public class ArtistTopTask extends AbstractRequestTask<ArrayList<ArtistTop>> {

    private final int page;
    private final int maxCount;

    public ArtistTopTask(Context context, int page, int maxCount) {
        super(context);
        this.page = page;
        this.maxCount = maxCount;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The segments come in a fixed order. For page 2 and maxCount 20 the URL contains
        // "artist/top/start/2/size/20/appId/", followed by version, country and language. The page
        // goes into "start" unchanged.
        return RequestMusicManager.getCDNEndPoint() + "artist/top"
                + "/start/" + page
                + "/size/" + maxCount
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public ArrayList<ArtistTop> processResponse(String response) throws Exception {
        Type type = new TypeToken<ArrayList<ArtistTop>>() {
        }.getType();
        ArrayList<ArtistTop> artists = GsonSingleton.getInstanceGson().fromJson(response, type);
        // Gson returns null for an empty body, so this fallback spares callers a null check.
        return artists != null ? artists : new ArrayList<>();
    }
}
