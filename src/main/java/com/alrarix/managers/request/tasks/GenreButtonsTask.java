/*
 * GETs the home genre buttons from the CDN endpoint and parses the JSON array body into
 * GenreButton objects. Hilt can build the task through its injected constructor.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.GenreButton;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * The genre buttons of the home: a JSON array of genres with their ids in the store and the CMS.
 */
public class GenreButtonsTask extends AbstractRequestTask<List<GenreButton>> {

    @Inject
    public GenreButtonsTask(@ApplicationContext Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The path is "top/genreButtons" followed by the shared appId, appVersion, ct and lang
        // segments.
        return RequestMusicManager.getCDNEndPoint() + "top/genreButtons"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public List<GenreButton> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<GenreButton>>() {
        }.getType();
        List<GenreButton> buttons = GsonSingleton.getInstanceGson().fromJson(response, type);
        // An empty body makes Gson return null, which becomes an empty list here.
        return buttons != null ? buttons : new ArrayList<>();
    }
}
