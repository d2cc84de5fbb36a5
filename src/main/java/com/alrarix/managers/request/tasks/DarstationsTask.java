/*
 * Builds a GET query for one station from the default parameters plus the station id and callback,
 * and maps the body onto Darstations with Gson.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.models.Darstations;
import com.draralor.imk.gson.GsonSingleton;

import java.util.HashMap;

/**
 * Looks one station up in the radio directory (darstations.php), its music and talk results
 * mapped to Darstations.
 */
public class DarstationsTask extends AbstractMobzillaTask<Darstations> {

    private final String stationId;

    public DarstationsTask(final Context context, @NonNull final String stationId) {
        super(context);
        this.stationId = stationId;
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(SERVICE_DARSTATIONS).append('?');

        HashMap<String, String> params = getDefaultParams();
        // station_id and callback are put after the defaults, so they replace any default of the
        // same name.
        params.put("station_id", stationId);
        params.put("callback", API_CALLBACK);

        // The query string follows the '?' already appended to SERVICE_DARSTATIONS.
        builder.append(httpBuildQuery(params));

        return REQUEST_URL_(builder);
    }

    @Override
    public Darstations processResponse(final String response) throws Exception {
        return GsonSingleton.getInstanceGson().fromJson(response, Darstations.class);
    }

    @Override
    public int getMethod() {
        // 0 is the value of Volley's Request.Method.GET, written as a literal.
        return 0;
    }
}
