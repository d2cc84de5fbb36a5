/*
 * GETs genre images from the CDN endpoint and reads the JSON array by hand into a map from each
 * entry's "alias" to its "imageUrl".
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The image of each genre: a JSON array of genres, read into a map of genre alias to image URL.
 */
public class GenreImagesTask extends AbstractRequestTask<Map<String, Object>> {

    public GenreImagesTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getCDNEndPoint() + "top/genreImages"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public Map<String, Object> processResponse(String response) throws Exception {
        // The values are typed Object, though each one put here is the String from optString.
        Map<String, Object> images = new HashMap<>();
        JSONArray genres = new JSONArray(response);
        for (int i = 0; i < genres.length(); i++) {
            // getJSONObject and getString throw if an element is not an object or lacks "alias",
            // and that fails the whole parse.
            JSONObject genre = genres.getJSONObject(i);
            // A repeated alias overwrites the earlier entry, and a missing imageUrl is stored as
            // an empty string.
            images.put(genre.getString("alias"), genre.optString("imageUrl"));
        }
        return images;
    }
}
