/*
 * Fetches a country's top radio stations as a GET on the CDN's radio/topRadios path. The country
 * comes from the constructor, or from the inherited country code when that is null. The JSON array
 * is decoded with the shared Gson instance into TopRadios objects.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.TopRadios;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The top radio stations of a country: a JSON array of stations.
 */
public class TopRadiosTask extends AbstractRequestTask<List<TopRadios>> {

    /**
     * Country for the path; null falls back to the task's own country code.
     */
    private final String country;

    public TopRadiosTask(Context context, String country) {
        super(context);
        this.country = country;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // Only null is replaced; "" would be sent as an empty country segment.
        return RequestMusicManager.getCDNEndPoint() + "radio/topRadios"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + (country != null ? country : getCountryCode())
                + "/lang/" + getLanguage();
    }

    @Override
    public List<TopRadios> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<TopRadios>>() {
        }.getType();
        List<TopRadios> radios = GsonSingleton.getInstanceGson().fromJson(response, type);
        // An empty body gives an empty list rather than null.
        return radios != null ? radios : new ArrayList<>();
    }
}
