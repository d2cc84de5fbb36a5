/*
 * Fetches the onboarding recommendations as a GET on the profile API, with the path built from app
 * id, version, country and language. The task can be constructed by Hilt through its injected
 * constructor. processResponse decodes the body with the shared Gson instance into PlaylistVO
 * objects.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.PlaylistVO;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * The playlists recommended to the user from the artists and genres chosen in the onboarding.
 */
public class ProfileOnboardingGetTask extends AbstractRequestTask<ArrayList<PlaylistVO>> {

    @Inject
    public ProfileOnboardingGetTask(@ApplicationContext Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "profile/onboarding/get"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    /**
     * The body is a JSON array of playlists.
     */
    @Override
    public ArrayList<PlaylistVO> processResponse(String response) throws Exception {
        // The anonymous TypeToken preserves ArrayList<PlaylistVO> for Gson at runtime.
        Type type = new TypeToken<ArrayList<PlaylistVO>>() {
        }.getType();
        ArrayList<PlaylistVO> playlists = GsonSingleton.getInstanceGson().fromJson(response, type);
        // Null from Gson (empty body) becomes an empty list, so callers never see null.
        return playlists != null ? playlists : new ArrayList<>();
    }
}
