/*
 * Builds a share URL for any content type and id, with the social network defaulting to one fixed
 * value, and maps the reply onto Share. Setters can change id, type and network after
 * construction. getUrl reads the current values on each call, so changes must be made before the
 * request URL is taken.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.model.Share;
import com.alrarix.managers.request.RequestMusicManager;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class ShareTask extends AbstractRequestTask<Share> {

    private String socialNetwork = "facebook";
    private String id;
    private String type;

    public ShareTask(@NonNull final Context context, @NonNull final String id, @NonNull String type) {
        super(context);
        this.id = id;
        this.type = type;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Shape: {api}{type}/share/id/{id}/socialNetwork/{network}/appId/{app
        // id}/ct/{country}/lang/{language}. For example, type album and id 42 give
        // {api}album/share/id/42/socialNetwork/... with the type placed directly after the
        // endpoint.
        return RequestMusicManager.getApiEndPoint() + type + "/share/id/" + id
                + "/socialNetwork/" + socialNetwork
                + "/appId/YOUR_APP_ID"
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    public void setId(@NonNull final String id) {
        this.id = id;
    }

    public void setSocialNetwork(@NonNull final String socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    @Override
    public Share processResponse(final String data) throws Exception {
        // The whole body is read as Share, and fields absent from the JSON keep their Java
        // defaults.
        return GsonInstrumentation.fromJson(new Gson(), data, Share.class);
    }

}
