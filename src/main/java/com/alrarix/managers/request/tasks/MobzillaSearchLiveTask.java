/*
 * Searches playlist.php with method code 0. The stored query goes through liveQuery before it
 * becomes the q param beside callback=json, and the full URL comes from SEARCH_REQUEST_URL_. The
 * body is returned as a raw JSONObject.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import org.json.JSONObject;

public class MobzillaSearchLiveTask extends AbstractMobzillaTask<JSONObject> {

    private String query;

    public MobzillaSearchLiveTask(final Context context, @NonNull final String query) {
        super(context);

        this.query = query;
    }

    @Override
    public String getUrl() {

        StringBuilder builder = new StringBuilder();

        builder.append("/playlist.php").append('?');

        HashMap<String, String> params = getDefaultParams();
        params.put("q", liveQuery(query));
        params.put("callback", "json");

        builder.append(httpBuildQuery(params));

        return SEARCH_REQUEST_URL_(builder);
    }

    /**
     * Returns this so a query can be swapped and chained; it only affects URLs built after the
     * call.
     */
    public MobzillaSearchLiveTask setQuery(@NonNull final String query) {
        this.query = query;
        return this;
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
