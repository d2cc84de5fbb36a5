/*
 * Loads one page of a user's social playlists and maps them to PlaylistVO. getUrl reads the user
 * id, start and size, so their setters take effect only if called before the URL is built. The
 * reply's playlists array is read into PlaylistEntity objects with Gson and then converted by
 * PlaylistEntityMapper.reverseMap.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.PlaylistEntity;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.mapper.PlaylistEntityMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class SocialPlaylistsTask extends AbstractRequestTask<List<PlaylistVO>> {

    /**
     * idUser is null by default, which leaves the id_user segment out. Start 0 and size 100 ask
     * for the first hundred items.
     */
    private String idUser = null;
    private int start = 0;
    private int size = 100;

    public SocialPlaylistsTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(
                RequestMusicManager.getApiEndPoint());

        url.append("social/user_playlists");
        // An id made only of spaces counts as absent, the same as null.
        if (idUser != null && idUser.trim().length() > 0) {
            url.append("/id_user/");
            url.append(idUser);
        }
        // Paging is added only when size is positive and start is not negative. For example, start
        // 200 and size 50 give /start/200/size/50, while size 0 or start -1 drops both segments.
        if (size > 0 && start >= 0) {
            url.append("/start/");
            url.append(start);
            url.append("/size/");
            url.append(size);
        }

        url.append("/ct/").append(getCountryCode());
        return url.toString();
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }


    @Override
    public List<PlaylistVO> processResponse(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        // getJSONArray throws JSONException when playlists is missing or isn't an array.
        JSONArray playlistJson = root.getJSONArray("playlists");
        Type listEntityType = new TypeToken<List<PlaylistEntity>>() {
        }.getType();
        Gson gson = new Gson();
        // The array is turned back into text and parsed again by Gson using the list TypeToken.
        List<PlaylistEntity> playlistEntities = GsonInstrumentation.fromJson(gson, JSONArrayInstrumentation.toString(playlistJson), listEntityType);
        // reverseMap turns the PlaylistEntity list into the PlaylistVO list that is returned.
        return new PlaylistEntityMapper().reverseMap(playlistEntities);
    }

}
