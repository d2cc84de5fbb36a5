/*
 * Requests a user's latest-played tracks and turns the JSON array reply into TrackPlayed objects.
 * getUrl builds the address from the country code, user id and limit. processResponse parses the
 * body as a JSON array and hands it to getTrackListFromObject, which deserializes each element as
 * a LatestPlayed and keeps only the nested track of entries that pass the partner-id filter.
 */
package com.alrarix.recommendation.model;

import android.content.Context;

import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.draralor.imk.services.Request_URLs;

import java.util.ArrayList;
import java.util.List;

public class LatestPlayedTask extends AbstractRequestTask<List<TrackPlayed>> {

    private final String idUser;
    private final int limit;

    public LatestPlayedTask(Context context, String idUser, int limit) {
        super(context);
        this.idUser = idUser;
        this.limit = limit;
    }

    /**
     * Walks the array in order, so kept tracks keep the server's order. An entry missing entity,
     * partner or partner id makes the getter chain throw NullPointerException.
     */
    private List<TrackPlayed> getTrackListFromObject(JsonArray jsonArray) {
        Gson gson = new Gson();
        List<TrackPlayed> letestTrackList = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i ++) {
            LatestPlayed latestPlayed = gson.fromJson(jsonArray.get(i), LatestPlayed.class);

            // Only entries whose partner id contains "cm" are kept
            if (latestPlayed.getLatest().getPartner().getId().contains("cm"))
               letestTrackList.add(latestPlayed.getLatest().getTrackPlayed());

        }
        return letestTrackList;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_LATEST_PLAYED(getCountryCode(), idUser, limit);
    }

    @Override
    public List<TrackPlayed> processResponse(String response) {
        final JsonParser parser = new JsonParser();
        // A body that is not a JSON array, such as a JSON object, makes getAsJsonArray throw
        // IllegalStateException.
        JsonArray jsonArray = parser.parse(response).getAsJsonArray();
        return getTrackListFromObject(jsonArray);
    }
}
