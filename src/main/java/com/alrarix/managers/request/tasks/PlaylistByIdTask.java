package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.PlaylistEntity;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.mapper.PlaylistEntityMapper;
import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.utils.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Esta clase hereda de AbstractRequestTask. En sí este se encarga de obtener una
 * playlist de la API. Para obtenerla mediante el modo POST le redefinimos el método getPostParams(), en el cual
 * ponemos el ID de la playlist. En el caso de ser por GET debemos redefinir
 * el método getUrl() y concatenar la URL con el ID de la playlist.
 */

public class PlaylistByIdTask extends AbstractRequestTask<List<PlaylistVO>> {

    /**
     * May be replaced after construction with setPostParams... no, with setPlaylistId, so it is
     * read each time the params or URL are built.
     */
    private String playlistId;

    public PlaylistByIdTask(Context context, final String playlistId) {
        super(context);
        this.playlistId = playlistId;
    }


    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    /**
     * Sends the id as the playlistids form field. When Util.isEmpty reports the id as empty, the
     * map goes out with no playlistids entry at all.
     */
    @Override
    public Map<String, String> getPostParams() {
        HashMap<String, String> map = new HashMap<>();
        if(!Util.isEmpty(playlistId)) {
            map.put("playlistids", playlistId);
        }
        return map;
    }

    @Override
    public String getUrl() {
        // The POST URL holds no id, and unlike the GET subclass it has no appVersion segment.
        return RequestMusicManager.getCDNEndPoint() + "playlistapi/playlistById/appId/" + "APP_ID_PLACEHOLDER" + "/ct/" + getCountryCode() + "/lang/" + getLanguage().toUpperCase();
    }

    public void setPlaylistId(String id) {
        this.playlistId = id;
    }

    /**
     * La respuesta dada en JSON del servidor es convertida a un String. Con Gson transformamos
     * el String en un arreglo de objetos que luego mapeamos a los que manejamos en el resto de la App.
     * @param body respuesta JSON del servidor
     * @return El arreglo de playlists
     * @throws Exception si la respuesta no se puede procesar
     */
    @Override
    public List<PlaylistVO> processResponse(String body) throws Exception {
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build PlaylistEntity items instead of maps.
        Type collectionType = new TypeToken<List<PlaylistEntity>>() {}.getType();
        // Gson returns null for an empty body. The mapper then receives that null.
        List<PlaylistEntity> response = GsonSingleton.getInstanceGson().fromJson(body, collectionType);

        return new PlaylistEntityMapper().reverseMap(response);

    }
}
