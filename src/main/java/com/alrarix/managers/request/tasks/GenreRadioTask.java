package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.model.Reqs.GenreRadio;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The stations of a genre with what each airs now: a JSON array of stations, from the genre
 * radio's URL (its srcAPI with the genre appended).
 */
public class GenreRadioTask extends AbstractRequestTask<List<GenreRadio>> {

    private final String idGenre;

    public GenreRadioTask(Context context, String idGenre) {
        super(context);
        this.idGenre = idGenre;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return idGenre;
    }

    @Override
    public List<GenreRadio> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<GenreRadio>>() {
        }.getType();
        List<GenreRadio> list = GsonSingleton.getInstanceGson().fromJson(response, type);
        return list != null ? list : new ArrayList<>();
    }
}
