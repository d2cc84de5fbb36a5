/*
 * Fetches top collection tracks from the CDN endpoint, optionally for one playlist id. It parses
 * the reply array into CollectionsEntity objects and converts them to TrackVO through
 * CollectionsEntityMapper.reverseMap. getUrl builds the path from the field each time, so the
 * playlist id can be changed with its setter before the request runs.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.CollectionsEntity;
import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.CollectionsEntityMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.utils.Util;

import java.lang.reflect.Type;
import java.util.List;

@Instrumented
public class TopCollectionsTask  extends AbstractRequestTask<List<TrackVO>> {

	private String playlistId;

    public TopCollectionsTask(Context c, String playlistId) {
        super(c);
        this.playlistId = playlistId;
    }

	public String getPlaylistId() {
		return playlistId;
	}

	@Override
	public int getMethod() {
		return 0;
	}


	@Override
	public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getCDNEndPoint());
        url.append("top/collection");

        // The plId segment is sent only when Util.isEmpty reports the id as not empty; otherwise
        // the URL carries no playlist filter.
        if(!Util.isEmpty(playlistId)){
            url.append("/plId/").append(playlistId);
        }

        url.append("/appId/" + "YOUR_APP_ID");
        url.append("/appVersion/" + "YOUR_APP_VERSION_ID");
        url.append("/ct/" + this.getCountryCode());
        // The language code is upper-cased here, so en becomes EN, unlike the other tasks, which
        // send it as getLanguage returns it.
        url.append("/lang/" + this.getLanguage().toUpperCase());
        return url.toString();
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	@Override
	public List<TrackVO> processResponse(String response) throws Exception {
        Type listType = new TypeToken<List<CollectionsEntity>>() {}.getType();

        Gson gson = GsonSingleton.getInstanceGson();

        // A type token is needed because the reply is a top-level array.
        List<CollectionsEntity> responseMappear =  gson.fromJson(response, listType);
        List<TrackVO> returnMappear = new CollectionsEntityMapper().reverseMap(responseMappear);
        return returnMappear;
	}

}
