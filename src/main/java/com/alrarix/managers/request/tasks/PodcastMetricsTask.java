/*
 * Sends a batch of podcast playback metrics to the metrics API as a form POST and parses the
 * per-metric results the server returns. getPostParams builds two fields, a device JSON object and
 * a data JSON array, both taken from the list given to the constructor, so that list has to be
 * filled before the request is built. The reply is a JSON array that Gson maps onto Response
 * objects, one per reported entry.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.PodcastMetrics;
import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.ideiasmusik.android.libimusicaplayer.Utils;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodcastMetricsTask extends AbstractRequestTask<ArrayList<PodcastMetricsTask.Response>> {

    /**
     * Metrics to report. The list is held by reference and read each time the post parameters are
     * built.
     */
    private final List<PodcastMetrics> podcastMetrics;

    public PodcastMetricsTask(Context context, List<PodcastMetrics> podcastMetrics) {
        super(context);
        this.podcastMetrics = podcastMetrics;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("device", getSerializedDevice());
        params.put("data", getSerializedData());
        return params;
    }

    public String getSerializedData() {
        final JSONArray jsonArray = new JSONArray();
        // Each metric becomes one object in the array. A JSONException from any put drops that
        // whole metric, because the object is only added at the end of the try block, while the
        // rest of the batch is still sent.
        for (PodcastMetrics peopleval : podcastMetrics) {
            final JSONObject metric = new JSONObject();
            final JSONObject episode = new JSONObject();
            try {
                metric.put("key", String.valueOf(peopleval.getId()));
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(peopleval.getTimestamp());
                // The timestamp is read as epoch milliseconds and written in the device's default
                // time zone and locale, so the same instant gives a different clock time on
                // devices set to different zones.
                final String startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                metric.put("date", startDate);
                metric.put("id", peopleval.getIdPodcast());
                metric.put("name", peopleval.getNamePodcast());
                metric.put("category", peopleval.getCategoryPodcast());
                episode.put("id", peopleval.getIdEpisode());
                episode.put("name", peopleval.getNameEpisode());
                // Integer division by 1000 truncates, so a duration of 125500 is sent as the
                // string "125".
                episode.put("totalDuration", Integer.toString(peopleval.getDurationPodcast()/1000));
                metric.put("episode", episode);
                metric.put("duration", String.valueOf(peopleval.getPlayedEpisode()));
                metric.put("netType", peopleval.getNetType());
                metric.put("streamingType", peopleval.getStreamType());
                jsonArray.put(metric);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    public String getSerializedDevice() {
        final JSONObject object = new JSONObject();
        try {
            // The device id comes from the last metric only. With an empty list idOs is left out,
            // while the hardware fields are still sent.
            if (podcastMetrics.size() > 0) {
                object.put("idOs", podcastMetrics.get(podcastMetrics.size() - 1).getDevice());
            }
            object.put("manufacturer", Utils.getManufacturer());
            object.put("model", Utils.getModelName());
            object.put("osVersion", Utils.getDeviceVersion());
        } catch (Exception ex) {
            GeneralLog.e(ex);
        }

        return object.toString();
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "metricsController/podcasts/appId/" + "APP_ID_PLACEHOLDER" + "/appVersion/" + "APP_VERSION_PLACEHOLDER" + "/ct/" + getCountryCode() + "/lang/" + getLanguage();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public ArrayList<Response> processResponse(String body)
            throws Exception {
        Type collectionType = new TypeToken<List<Response>>() {
        }.getType();
        return GsonSingleton.getInstanceGson().fromJson(body, collectionType);
    }


    public static class Response {
        public String date;
        public int duration;
        public String id;
        public String key;
        public boolean status;
    }
}
