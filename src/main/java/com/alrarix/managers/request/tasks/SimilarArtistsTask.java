/*
 * Fetches the artists similar to one artist for the current country and returns them as a list of
 * ArtistVO.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.ArtistVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.services.Request_URLs;

import java.lang.reflect.Type;
import java.util.List;

@Instrumented
public class SimilarArtistsTask extends AbstractRequestTask<List<ArtistVO>> {


    private final String artistId;

    public SimilarArtistsTask(Context context, String artistId) {
        super(context);
        this.artistId = artistId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_ARTIST_SIMILAR(getCountryCode(), artistId);
    }

    @Override
    public List<ArtistVO> processResponse(String data) throws Exception {
        // The anonymous TypeToken keeps the element type ArtistVO at runtime. The body must
        // therefore be a top-level JSON array, because Gson fails on an object body.
        Type entityType = new TypeToken<List<ArtistVO>>() {
        }.getType();
        return GsonInstrumentation.fromJson(new Gson(), data, entityType);
    }
}
