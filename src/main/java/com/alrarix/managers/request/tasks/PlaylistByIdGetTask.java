package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;

/**
 * Esta clase hereda de PlaylistByIdTask. En sí este se encarga al igual que su padre de
 * obtener una playlist de la API pero con la diferencia de hacerlo mediante GET, redefiniendo el método getUrl()
 * para incluir el ID de la playlist en la URL.
 */

public class PlaylistByIdGetTask extends PlaylistByIdTask {

    /**
     * Only the request method and URL differ from the parent; the id still comes from the parent's
     * field.
     */
    public PlaylistByIdGetTask(Context context, String playlistId) {
        super(context, playlistId);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The id goes straight into the path with no encoding. The language is upper-cased with
        // the default locale, so "es" becomes "ES".
        String url = RequestMusicManager.getCDNEndPoint() + "playlistapi/playlistById/playlistids/" + getPlaylistId() + "/appId/" + "APP_ID_PLACEHOLDER" + "/appVersion/" + "APP_VERSION_PLACEHOLDER" + "/ct/" + getCountryCode() + "/lang/" + getLanguage().toUpperCase();
        return url;
    }
}
