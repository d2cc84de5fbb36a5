/*
 * Fetches the tracks of a user playlist as a list of TrackVO. getUrl builds a path-style URL from
 * the API endpoint. Paging and user segments are added only when set, then playlist, app and
 * locale segments always follow. processResponse parses the JSON body into CollectionsEntity
 * objects with the shared Gson instance. It then maps them back to TrackVO through
 * CollectionsEntityMapper.reverseMap.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.CollectionsEntity;
import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.CollectionsEntityMapper;
import com.google.gson.reflect.TypeToken;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.util.List;

public class UserPlaylistTracksTask extends AbstractRequestTask<List<TrackVO>> {

    private final String playlistId;
    private final String userId;
    private final int start;
    private final int size;

    public UserPlaylistTracksTask(Context context, String playlistId, String userId) {
        // Passing 0 for both start and size means getUrl adds neither the index nor the size
        // segment.
        this(context, playlistId, userId, 0, 0);
    }

    public UserPlaylistTracksTask(Context context, String playlistId,
                                  String userId, int start, int size) {
        super(context);
        this.playlistId = playlistId;
        this.userId = userId;
        this.start = start;
        this.size = size;
    }

    @Override
    public List<TrackVO> processResponse(String response) throws Exception {
        // getting the type
        Type jsonType = new TypeToken<List<CollectionsEntity>>() {
        }.getType();
        // processing the response
        List<CollectionsEntity> collectionsEntities = GsonSingleton.getInstanceGson()
                .fromJson(response, jsonType);

        return new CollectionsEntityMapper().reverseMap(collectionsEntities);
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(RequestMusicManager.getApiEndPoint());
        sb.append("userplaylist/tracks");
        // Only positive values are written, so 0 or a negative number leaves the segment out.
        // Example: start 20 and size 10 give ".../userplaylist/tracks/index/20/size/10/plId/...".
        if (start > 0) {
            sb.append("/index/");
            sb.append(start);
        }
        if (size > 0) {
            sb.append("/size/");
            sb.append(size);
        }
        // A null or empty userId drops the id_user segment entirely.
        if (userId != null && !userId.isEmpty()) {
            sb.append("/id_user/");
            sb.append(userId);
        }
        // These segments are always appended, after any optional ones and in this fixed order.
        sb.append("/plId/")
                .append(playlistId)
                .append("/appId/")
                .append("YOUR_APP_ID")
                .append("/appVersion/")
                .append("YOUR_APP_VERSION")
                .append("/ct/")
                .append(getCountryCode())
                .append("/lang/")
                .append(getLanguage());
        return sb.toString();
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
