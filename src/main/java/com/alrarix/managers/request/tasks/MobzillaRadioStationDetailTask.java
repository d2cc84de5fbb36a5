/*
 * Requests playlist.php for one station with method code 0. station_id and callback=json are added
 * to the default params and encoded after the path. Unlike the image and info station tasks, the
 * full URL comes from SEARCH_REQUEST_URL_. The body is returned as a raw JSONObject.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import org.json.JSONObject;

public class MobzillaRadioStationDetailTask extends AbstractMobzillaTask<JSONObject> {

    /**
     * Public and mutable, so it can change after construction; getUrl reads it at call time.
     */
    public String station_id;

    public MobzillaRadioStationDetailTask(final Context context, @NonNull final String station_id) {
        super(context);

        this.station_id = station_id;
    }

    @Override
    public String getUrl() {

        StringBuilder builder = new StringBuilder();
        builder.append("/playlist.php").append('?');

        HashMap<String, String> params = getDefaultParams();
        params.put("station_id", station_id);
        params.put("callback", "json");

        builder.append(httpBuildQuery(params));

        return SEARCH_REQUEST_URL_(builder);
    }

    @Override
    public JSONObject processResponse(final String response) throws Exception {
        return new JSONObject(response);
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
