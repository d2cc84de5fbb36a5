/*
 * Fetches a country's events as a GET from the CDN's top/events path. The country comes from the
 * constructor, or from the inherited country code when none is given. The body is decoded with the
 * shared Gson instance into Event objects, and an empty result is an empty list.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Event;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The concerts and events of a country: a JSON array of events.
 */
public class TopEventsTask extends AbstractRequestTask<List<Event>> {

    /**
     * Country for the path; null means the task's own country code is used.
     */
    private final String countryCode;

    public TopEventsTask(Context context, String countryCode) {
        super(context);
        this.countryCode = countryCode;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // Only null triggers the fallback; an empty string is sent as an empty "/ct/" segment.
        return RequestMusicManager.getCDNEndPoint() + "top/events"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + (countryCode != null ? countryCode : getCountryCode())
                + "/lang/" + getLanguage();
    }

    @Override
    public List<Event> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<Event>>() {
        }.getType();
        List<Event> events = GsonSingleton.getInstanceGson().fromJson(response, type);
        // An empty body yields an empty list instead of null.
        return events != null ? events : new ArrayList<>();
    }
}
