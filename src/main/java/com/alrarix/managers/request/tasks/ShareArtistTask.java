/*
 * Requests share data for one artist, with the social network fixed to a single literal value. The
 * whole reply body is mapped onto Share by a new Gson instance through the instrumented helper.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.model.Share;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.services.Request_URLs;

@Instrumented
public class ShareArtistTask extends AbstractRequestTask<Share> {

    private String artistId;

    public ShareArtistTask(Context context, String artistId) {
        super(context);
        this.artistId = artistId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_SHARE_ARTIST(getCountryCode(), artistId, "facebook");
    }

    @Override
    public Share processResponse(String data) throws Exception {
        // Fields absent from the JSON keep their Java defaults in the returned Share.
        return GsonInstrumentation.fromJson(new Gson(), data, Share.class);
    }
}
