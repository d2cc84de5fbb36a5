/*
 * Requests the same CDN tops URL as GetAppTopsTask, but always with the stored country and
 * language and no category. It parses the full tops with GetAppTopsParser and keeps only the top
 * playlists.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.parsers.GetAppTopsParser;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The top playlists of the home tops, as one full list.
 */
public class GetAppTopsTopPlaylistsTask extends AbstractRequestTask<List<PlaylistVO>> {

    public GetAppTopsTopPlaylistsTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getCDNEndPoint() + "top/getAppTops"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public List<PlaylistVO> processResponse(String response) throws Exception {
        List<PlaylistVO> playlists = new GetAppTopsParser().parse(response).getTopPlaylists();
        // A tops body with no playlists gives an empty, mutable list, so callers need no null
        // check.
        return playlists != null ? playlists : new ArrayList<>();
    }
}
