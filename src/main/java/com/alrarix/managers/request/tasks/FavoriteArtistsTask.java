/*
 * Fetches one page of the user's favorite artists and decodes it into ArtistVO objects with the
 * shared Gson instance through the New Relic wrapper. start defaults to 0, and size defaults to
 * 2000 unless the second constructor supplies it. The server's not-found error gives an empty
 * list.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.ArtistVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FavoriteArtistsTask extends AbstractRequestTask<List<ArtistVO>> {

    private int start;
    private int size;

    public FavoriteArtistsTask(Context context) {
        super(context);
        this.start = 0;
        this.size = 2000;
    }

    /**
     * Lets the caller fix the page size up front. start still begins at 0.
     */
    public FavoriteArtistsTask(Context context, int size) {
        super(context);
        this.start = 0;
        this.size = size;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("favorites/list_artist/")
                .append("start/")
                .append(start)
                .append("/size/")
                .append(size)
                .append("/appId/")
                .append("YOUR_APP_ID")
                .append("/appVersion/")
                .append("YOUR_APP_VERSION_KEY")
                .append("/ct/")
                .append(getCountryCode())
                .append("/lang/")
                .append(getLanguage());
        return url.toString();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public List<ArtistVO> processResponse(String responseStr) throws Exception {
        // A plain substring test. Any other error body passes on to Gson below.
        if (responseStr.contains("error") && responseStr.contains("ARTIST_NOT_FOUND")){
            return new ArrayList<>();
        } else {
            Type listType = new TypeToken<List<ArtistVO>>() {}.getType();
            Gson instanceGson = GsonSingleton.getInstanceGson();
            // The raw body goes straight to Gson as a list type, so a body that is not a JSON
            // array fails to decode. No artistId rewriting happens here, unlike
            // FavoriteAlbumsTask.
            return instanceGson instanceof Gson ? GsonInstrumentation.fromJson(instanceGson, responseStr, listType) : instanceGson.fromJson(responseStr, listType);
        }
    }

    @Override
    public int getMethod() {
        // Returns 0, like the other tasks here that send no post parameters.
        return 0;
    }
}
