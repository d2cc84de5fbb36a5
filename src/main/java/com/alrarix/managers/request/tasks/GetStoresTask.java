/*
 * Requests the list of stores from the API host with the stored language. It parses the JSON array
 * into CountryItem objects through the instrumented Gson call.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.CountryItem;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the stores (countries) the user can choose from, with their language and monthly price.
 * The body is a JSON array of countries.
 */
@Instrumented
public class GetStoresTask extends AbstractRequestTask<List<CountryItem>> {

    public GetStoresTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "store/getStores/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/lang/" + getLanguage();
    }

    @Override
    public List<CountryItem> processResponse(String response) throws Exception {
        // The TypeToken keeps the List<CountryItem> type, so each array element becomes a
        // CountryItem rather than a map.
        Type type = new TypeToken<List<CountryItem>>() {
        }.getType();
        // The result is returned as parsed, with no empty-list fallback, so a body that is not a
        // JSON array throws here.
        return GsonInstrumentation.fromJson(GsonSingleton.getInstanceGson(), response, type);
    }
}
