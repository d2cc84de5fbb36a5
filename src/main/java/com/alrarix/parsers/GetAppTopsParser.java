/*
 * Parses the top-content response into a GetAppTopsVO in two passes. Gson first binds the whole
 * text. Then the playlists and tracks arrays are read again from an org.json tree; when that
 * succeeds, they replace the bound values. Playlists go through PlaylistEntityMapper and tracks
 * through a field-by-field mapping. Any failure in the second pass is logged, and the Gson-bound
 * object is returned as it stands.
 */
package com.alrarix.parsers;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.PlaylistEntity;
import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.PlaylistEntityMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.utils.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class GetAppTopsParser extends AbstractParser<GetAppTopsVO> {

    /**
     * Maps each element of the tracks array to a TrackVO. Every key except recorderId is required,
     * so a missing one throws JSONException. idFonograma arrives as a string and goes through
     * Integer.parseInt: "42" gives 42, and non-numeric text throws NumberFormatException.
     */
    private static List<TrackVO> getTopTracks(JSONArray tracksList) throws JSONException {
        List<TrackVO> tracks = new ArrayList<>();
        for (int i = 0; i < tracksList.length(); i++) {
            JSONObject trackObject = tracksList.getJSONObject(i);
            TrackVO trackVO = new TrackVO();
            trackVO.setName(trackObject.getString("fonogramaNome"));
            trackVO.setAlbumId(trackObject.getString("albumId"));
            trackVO.setPhonogramId(Integer.parseInt(trackObject.getString("idFonograma")));
            trackVO.setAlbumCover(trackObject.getString("path_capa"));
            trackVO.setAlbumName(trackObject.getString("albumNome"));
            // Artist ids and names go into two lists filled at the same index, so position i in
            // one list matches position i in the other.
            List<String> artistsId = new ArrayList<>();
            List<String> artistsName = new ArrayList<>();
            JSONArray artistList = trackObject.getJSONArray("artists");
            for (int j = 0; j < artistList.length(); j++) {
                JSONObject artistObject = artistList.getJSONObject(j);
                artistsId.add(artistObject.getString("artistaId"));
                artistsName.add(artistObject.getString("artistaNome"));
            }
            trackVO.setArtistId(artistsId);
            trackVO.setArtistName(artistsName);
            if (trackObject.has("recorderId")) {
                trackVO.setRecorderId(trackObject.getInt("recorderId"));
            }
            tracks.add(trackVO);
        }
        return tracks;
    }

    @Override
    public GetAppTopsVO parse(String json) throws JSONException {
        GetAppTopsVO getAppTopsVO;
        final Gson gson = GsonSingleton.getInstanceGson();
        getAppTopsVO = GsonInstrumentation.fromJson(gson, json, GetAppTopsVO.class);
        try {
            JSONObject data = new JSONObject(json);

            // Read before tracks: if the playlists array is missing, the exception lands in the
            // catch below and the tracks step is skipped too.
            final JSONArray playlistsJson = data.getJSONArray("playlists");
            Type playlistsType = new TypeToken<List<PlaylistEntity>>() {}.getType();
            final List<PlaylistEntity> playlists = GsonInstrumentation.fromJson(gson, JSONArrayInstrumentation.toString(playlistsJson), playlistsType);
            // Otherwise the playlists bound by Gson above stay in place.
            if (Util.isNotEmpty(playlists)) {
                getAppTopsVO.setPlaylists(new PlaylistEntityMapper().reverseMap(playlists));
            }
            if (data.has("tracks")) {
                getAppTopsVO.setTracks(getTopTracks(data.getJSONArray("tracks")));
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return getAppTopsVO;
    }
}
