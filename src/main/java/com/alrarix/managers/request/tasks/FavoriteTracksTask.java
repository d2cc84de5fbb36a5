/*
 * Fetches one page of the user's favorite tracks. The reply is decoded into CollectionsEntity
 * objects, and CollectionsEntityMapper converts them into TrackVO. start and size go into the URL
 * path. The server's not-found error gives an empty list instead of a decode attempt.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.CollectionsEntity;
import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.CollectionsEntityMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FavoriteTracksTask extends AbstractRequestTask<List<TrackVO>> {

    private int start;
    private int size;

    public FavoriteTracksTask(Context context) {
        super(context);
        this.start = 0;
        // The default page size here is 4000, twice the 2000 used by the other favorites list
        // tasks.
        this.size = 4000;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("favorites/list_music/")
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
    public List<TrackVO> processResponse(String responseStr) throws Exception {
        // A plain substring test on the raw body. Any other error body is passed to Gson.
        if (responseStr.contains("error") && responseStr.contains("PHONOGRAMS_NOT_FOUND")){
            return new ArrayList<>();
        } else {
            // The body is decoded as the server's entity shape first. reverseMap then converts the
            // whole list into the TrackVO form this task returns.
            Type listType = new TypeToken<List<CollectionsEntity>>() {}.getType();
            Gson instanceGson = GsonSingleton.getInstanceGson();
            List<CollectionsEntity> collectionsEntity = instanceGson instanceof Gson ? GsonInstrumentation.fromJson(instanceGson, responseStr, listType) : instanceGson.fromJson(responseStr, listType);
            CollectionsEntityMapper collectionsEntityMapper = new CollectionsEntityMapper();
            return collectionsEntityMapper.reverseMap(collectionsEntity);
        }
    }

    @Override
    public int getMethod() {
        // Returns 0, like the other tasks here that send no post parameters.
        return 0;
    }
}
