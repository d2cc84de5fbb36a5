/*
 * Requests share data for a track on a chosen social network and maps the reply body onto Share.
 * The two-argument constructor supplies a default network.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.model.Share;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.services.Request_URLs;

@Instrumented
public class ShareTrackTask extends AbstractRequestTask<Share> {

    private String trackId;
    private String socialNetwork;

    public ShareTrackTask(Context context, String trackId, String socialNetwork) {
        super(context);
        this.trackId = trackId;
        this.socialNetwork = socialNetwork;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Country, track id and network are passed in that order to build the address.
        return Request_URLs.REQUEST_URL_SHARE_MUSIC(getCountryCode(), trackId, socialNetwork);
    }

    @Override
    public Share processResponse(String data) throws Exception {
        return GsonInstrumentation.fromJson(new Gson(), data, Share.class);
    }

    /**
     * Delegates to the main constructor with the fixed default network.
     */
    public ShareTrackTask(Context context, String trackId) {
        this(context, trackId, "facebook");
    }
}
