/*
 * Fetches a list of radio stations with a GET and reads them from the "result" member of a JSON
 * object body. getUrl hands back the constructor's string as is, and processResponse turns the
 * body into a list that is never null.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.model.ArtistRadio;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The stations that play an artist now: the artist detail's search URL (playlist.php?q=..), whose
 * "result" array lists the stations.
 */
public class ArtistRadioTask extends AbstractRequestTask<List<ArtistRadio>> {

    private final String idArtist;

    public ArtistRadioTask(Context context, String idArtist) {
        super(context);
        this.idArtist = idArtist;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The idArtist value is sent as the whole request URL, so the caller passes a complete
        // address.
        return idArtist;
    }

    @Override
    public List<ArtistRadio> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<ArtistRadio>>() {
        }.getType();
        // optString turns the "result" array back into JSON text for Gson. A missing key falls
        // back to "[]" and gives an empty list. A body that is not a JSON object makes the
        // JSONObject constructor throw.
        List<ArtistRadio> list = GsonSingleton.getInstanceGson().fromJson(new JSONObject(response).optString("result", "[]"), type);
        return list != null ? list : new ArrayList<>();
    }
}
