/*
 * Fetches one page of top playlists for a genre as a GET on the CDN. The page's start comes from
 * setStart and its size is DEFAULT_QTD_RESULTS. setStart must be called before getUrl for any page
 * other than start 0, and getAction lets subclasses reuse the same URL for another top action.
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
import java.util.List;

/**
 * One page of the top playlists of a genre ("general" for all): a JSON array of playlists.
 */
public class TopPlaylistsTask extends AbstractRequestTask<List<PlaylistVO>> {

    private final String genre;
    /**
     * Defaults to 0, so a task whose setStart is never called requests the first page.
     */
    private int start;

    public TopPlaylistsTask(Context context, String genre) {
        super(context);
        this.genre = genre;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * The action of the top controller that lists these playlists.
     */
    String getAction() {
        // Package-private so subclasses in this package can swap the action while keeping the
        // genre, paging and locale segments.
        return "playlists";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // For example, genre "general" and start 0 give
        // "top/playlists/genre/general/start/0/size/" followed by DEFAULT_QTD_RESULTS and then the
        // app, country and language segments.
        return RequestMusicManager.getCDNEndPoint() + "top/" + getAction()
                + "/genre/" + genre
                + "/start/" + start
                + "/size/" + DEFAULT_QTD_RESULTS
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public List<PlaylistVO> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<PlaylistVO>>() {
        }.getType();
        List<PlaylistVO> playlists = GsonSingleton.getInstanceGson().fromJson(response, type);
        // Gson's null for an empty body becomes an empty list.
        return playlists != null ? playlists : new ArrayList<>();
    }
}
