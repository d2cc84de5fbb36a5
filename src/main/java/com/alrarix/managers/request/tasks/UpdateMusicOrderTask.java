/*
 * Saves a user playlist's track order as a POST to the URL Request_URLs builds from the country
 * and playlist id. getPostParams joins the item ids of the tracks in list order into one "order"
 * parameter. The reply counts as success when its "success" flag is true.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.TrackVO;
import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves the new order of a user playlist: the playlist element ids of the tracks, in order.
 */
public class UpdateMusicOrderTask extends AbstractRequestTask<Boolean> {

    private final String playlistId;
    /**
     * The caller's list is kept by reference, so changes to it before the parameters are built
     * change the order sent.
     */
    private final List<TrackVO> tracks;

    public UpdateMusicOrderTask(Context context, String playlistId, List<TrackVO> tracks) {
        super(context);
        this.playlistId = playlistId;
        this.tracks = tracks;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_USER_PLAYLIST_UPDATE_ORDER(getCountryCode(), playlistId);
    }

    @Override
    public Map<String, String> getPostParams() {
        StringBuilder order = new StringBuilder();
        for (TrackVO track : tracks) {
            // A comma goes before every id except the first, so there is no leading or trailing
            // separator.
            if (order.length() > 0) {
                order.append(',');
            }
            // For example, tracks with item ids 11, 12 and 13 give "11,12,13", and an empty list
            // gives "".
            order.append(track.getItemId());
        }
        Map<String, String> params = new HashMap<>();
        params.put("order", order.toString());
        return params;
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        // A missing "success" gives false; a non-JSON body throws.
        return new JSONObject(response).optBoolean("success");
    }
}
