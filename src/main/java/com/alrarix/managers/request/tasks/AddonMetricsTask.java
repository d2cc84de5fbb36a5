/*
 * Sends a batch of addon metrics as a POST with a single form field. Each metric is wrapped with
 * its id as a string key, and the whole list is turned into JSON by the shared Gson instance. The
 * reply is a JSON array of key and status pairs, which Gson parses into Response objects. Callers
 * can match the results to their metrics through the key.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.AddonMetrics;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a batch of addon (video) play metrics, each keyed by its row id, and parses the per-item
 * results.
 */
public class AddonMetricsTask extends AbstractRequestTask<ArrayList<AddonMetricsTask.Response>> {

    /**
     * The list is kept as passed in and read each time the params are built.
     */
    private final List<AddonMetrics> addonMetrics;

    public AddonMetricsTask(Context context, List<AddonMetrics> addonMetrics) {
        super(context);
        this.addonMetrics = addonMetrics;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (AddonMetrics metric : addonMetrics) {
            Map<String, Object> item = new HashMap<>();
            // The key is the metric's id as a string, and the server echoes it back in
            // Response.key.
            item.put("key", String.valueOf(metric.getId()));
            item.put("metric", metric);
            data.add(item);
        }
        Map<String, String> params = new HashMap<>();
        // One "data" field holds the whole batch, for example [{"key":"7","metric":{...}}].
        params.put("data", GsonSingleton.getInstanceGson().toJson(data));
        return params;
    }

    @Override
    public String getUrl() {
        // The path carries app id, app version, country and language as segments.
        return RequestMusicManager.getApiEndPoint() + "metricsController/addons"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public ArrayList<Response> processResponse(String body) throws Exception {
        Type collectionType = new TypeToken<ArrayList<Response>>() {
        }.getType();
        // Gson returns null for an empty body.
        return GsonSingleton.getInstanceGson().fromJson(body, collectionType);
    }

    /**
     * Per-item result: the key sent and whether the server recorded it.
     */
    public static class Response {
        public String key;
        /**
         * Gson leaves status false when the item has no status.
         */
        public boolean status;
    }
}
