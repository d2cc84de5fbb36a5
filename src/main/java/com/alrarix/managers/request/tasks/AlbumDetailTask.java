/*
 * Sends a GET for one album's detail to the API host, with album, app, country and language path
 * segments, and parses the body into an album with Gson.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.AlbumVO;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;

/**
 * The detail of one album with its track list.
 */
public class AlbumDetailTask extends AbstractRequestTask<AlbumVO> {

    private final String albumId;

    public AlbumDetailTask(Context context, String albumId) {
        super(context);
        this.albumId = albumId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The album id goes into the path as given.
        return Request_URLs.getUrlHostApi() + "album/detail"
                + "/albumId/" + albumId
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    /**
     * A body without an album is a failure.
     */
    @Override
    public AlbumVO processResponse(String response) throws Exception {
        AlbumVO album = GsonSingleton.getInstanceGson().fromJson(response, AlbumVO.class);
        if (album == null) {
            // The raw body becomes the exception message, and Gson returns null for an empty body.
            throw new Exception(response);
        }
        return album;
    }
}
