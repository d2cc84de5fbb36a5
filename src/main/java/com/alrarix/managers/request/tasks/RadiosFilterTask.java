/*
 * Downloads the radio filter components as a static JSON file per country through a GET request
 * and parses it into RadioFilter objects.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.google.gson.reflect.TypeToken;
import com.draralor.imk.beans.RadioFilter;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Task para obtener los componentes de filtro de radios.
 */
public class RadiosFilterTask extends AbstractRequestTask<List<RadioFilter>> {

    public RadiosFilterTask(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        // The country code is upper-cased into the file name, so country "mx" reads
        // MX-filtroRadios.json from the static menu host.
        return RequestMusicManager.getStaticMenuFilesHost(getContext()) + getCountryCode().toUpperCase() + "-filtroRadios.json";
    }

    @Override
    public List<RadioFilter> processResponse(String response) throws Exception {
        Type collectionType = new TypeToken<List<RadioFilter>>(){}.getType();
        // The file must contain a JSON array matching RadioFilter.
        return GsonSingleton.getInstanceGson().fromJson(response, collectionType);
    }

    @Override
    public int getMethod() {
        return com.android.volley.Request.Method.GET;
    }
}
