/*
 * Requests the top genre list from the CDN endpoint for the store country and current language,
 * then maps the JSON array reply to Genre objects with the shared Gson instance, called through
 * the New Relic instrumentation wrapper.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.Genre;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Store;

@SuppressWarnings("deprecation")
@Instrumented
public class TopGenresTask extends AbstractRequestTask<Genre[]>{

    boolean isFromHome;

    public TopGenresTask(Context context, boolean isFromHome) {
        super(context);
        this.isFromHome = isFromHome;
    }

    @Override        public int getMethod() { return 0; }
    /**
     * The country code and language are read on every call, so a country change affects the next
     * request without rebuilding the task.
     */
    @Override public String getUrl() { return RequestMusicManager.getCDNEndPoint() + "top/listGenres/appId/APP_ID_PLACEHOLDER/appVersion/APP_ID_PLACEHOLDER/ct/" + Store.getCountryCode(mContext)  + "/lang/" + getLanguage(); }

    @Override
    public Genre[] processResponse(String response) throws Exception {
        Gson gson = GsonSingleton.getInstanceGson();
        return GsonInstrumentation.fromJson(gson, response, Genre[].class);
    }
}
