/*
 * Fetches one page of a user's playlists as a GET on the list URL Request_URLs builds for the
 * country, sorted by "date" and "desc". start, size and the optional user id are appended as path
 * segments, so setStart and setSize must be called before getUrl. The body is decoded with the
 * shared Gson instance into PlaylistVO objects.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.PlaylistVO;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user's playlists (public and private), the last updated first.
 */
public class UserPlaylistTask extends AbstractRequestTask<List<PlaylistVO>> {

    /**
     * One constant name for every page and user, returned by getApi below.
     */
    private static final String API = "userplaylist/list";

    private final String userId;
    private int start;
    /**
     * The page size defaults to DEFAULT_QTD_RESULTS until setSize changes it.
     */
    private int size = DEFAULT_QTD_RESULTS;

    public UserPlaylistTask(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Names the cache entries of every page and user, for clearApiCache.
     */
    @Override
    public String getApi() {
        return API;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // For example, start 20, size 10 and user "7" append "/start/20/size/10/id_user/7" to the
        // date-descending list URL.
        StringBuilder url = new StringBuilder(Request_URLs.REQUEST_URL_USER_PLAYLIST_LIST(getCountryCode(), "date", "desc"));
        url.append("/start/").append(start);
        url.append("/size/").append(size);
        // With a null user id the segment is left out entirely, rather than being sent as "null".
        if (userId != null) {
            url.append("/id_user/").append(userId);
        }
        return url.toString();
    }

    @Override
    public List<PlaylistVO> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<PlaylistVO>>() {
        }.getType();
        List<PlaylistVO> playlists = GsonSingleton.getInstanceGson().fromJson(response, type);
        // An empty body yields an empty list instead of null.
        return playlists != null ? playlists : new ArrayList<>();
    }
}
