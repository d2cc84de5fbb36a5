/*
 * Requests uberstationurl.php for one station with method code 0. getUrl adds station_id and
 * callback=json to the default params, encodes them after the path and builds the full URL with
 * REQUEST_URL_. The body comes back as a raw JSONObject with no checks.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import org.json.JSONObject;

public class MobzillaInfoStationTask extends AbstractMobzillaTask<JSONObject> {

    /**
     * Public and mutable, so it can change after construction; getUrl reads it at call time.
     */
    public String station_id;

    public MobzillaInfoStationTask(final Context context, @NonNull final String station_id) {
        super(context);

        this.station_id = station_id;
    }

    @Override
    public String getUrl() {

        StringBuilder builder = new StringBuilder();
        builder.append("/uberstationurl.php").append('?');

        HashMap<String, String> params = getDefaultParams();
        params.put("station_id", station_id);
        params.put("callback", "json");

        builder.append(httpBuildQuery(params));

        return REQUEST_URL_(builder);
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
