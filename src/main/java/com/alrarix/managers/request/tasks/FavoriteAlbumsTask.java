/*
 * Fetches one page of the user's favorite albums and decodes it into AlbumVO objects. The start
 * and size fields go into the URL path and default to 0 and 2000. processResponse returns an empty
 * list for the server's not-found error. Otherwise it rewrites single-string artistId values into
 * arrays and then decodes the list with the shared Gson instance through the New Relic wrapper.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.AlbumVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class FavoriteAlbumsTask extends AbstractRequestTask<List<AlbumVO>> {

    /**
     * The setters must be called before getUrl builds the path, because the values are read only
     * at that point.
     */
    private int start;
    private int size;

    public FavoriteAlbumsTask(Context context) {
        super(context);
        start = 0;
        size = 2000;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("favorites/list_album/")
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
    public List<AlbumVO> processResponse(String responseStr) throws Exception {
        // This is a plain substring test, not a parse. Any other error object falls to the
        // JSONArray constructor below, which throws.
        if (responseStr.contains("error") && responseStr.contains("ALBUM_NOT_FOUND")){
            return new ArrayList<>();
        } else {
            JSONArray jsonArray = new JSONArray(responseStr);

            // artistId may come as a single string; wrap it in an array
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject album = jsonArray.getJSONObject(i);
                // For example, {"artistId":"12"} becomes {"artistId":["12"]}, so every entry
                // reaches Gson with artistId in array form.
                if (album.has("artistId") && album.get("artistId") instanceof String) {
                    String artistId = album.getString("artistId");
                    JSONArray artistIds = new JSONArray();
                    artistIds.put(artistId);
                    // put replaces the value inside the object held by jsonArray, so the change is
                    // carried into the string serialized below.
                    album.put("artistId", artistIds);
                }
            }

            Type listType = new TypeToken<List<AlbumVO>>() {}.getType();
            Gson instanceGson = GsonSingleton.getInstanceGson();
            String json = JSONArrayInstrumentation.toString(jsonArray);
            // The instanceof test takes the GsonInstrumentation path whenever the singleton is
            // non-null.
            return instanceGson instanceof Gson ? GsonInstrumentation.fromJson(instanceGson, json, listType) : instanceGson.fromJson(json, listType);
        }
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
