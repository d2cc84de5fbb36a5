/*
 * GETs the DJ radio list from the API endpoint, with idDjs as a path segment. The JSON array body
 * is parsed into DjRadio objects, with an empty list as fallback.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.model.Reqs.DjRadio;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The DJ stations: a JSON array of stations.
 */
public class DjsRadioTask extends AbstractRequestTask<List<DjRadio>> {

    private final String idDjs;

    public DjsRadioTask(Context context, String idDjs) {
        super(context);
        this.idDjs = idDjs;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // For idDjs "7" the path begins "radio/djs/idDjs/7/appId/" and then carries version,
        // country and language. A null idDjs puts the text "null" into the path.
        return RequestMusicManager.getApiEndPoint() + "radio/djs"
                + "/idDjs/" + idDjs
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public List<DjRadio> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<DjRadio>>() {
        }.getType();
        List<DjRadio> list = GsonSingleton.getInstanceGson().fromJson(response, type);
        // Gson yields null for an empty body; the empty list spares callers a null check.
        return list != null ? list : new ArrayList<>();
    }
}
