/*
 * Sends a batch of play metrics by POST to the metrics API. getPostParams serialises the list with
 * its generic type as data. It also builds a Device from the phone's model, OS version and
 * manufacturer, plus the device id of the last metric. The list is held by reference and read only
 * when the post parameters are built, and the response is a JSON array parsed into
 * MetricsResponseElement objects.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.Device;
import com.alrarix.models.MetricsResponseElement;
import com.alrarix.models.MusicMetrics;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ideiasmusik.android.libimusicaplayer.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a batch of track play metrics as two form fields, device and data, and parses the
 * per-play results.
 */
public class MusicMetricsTask extends AbstractRequestTask<List<MetricsResponseElement>> {

    private final List<MusicMetrics> musicMetrics;

    public MusicMetricsTask(Context context, List<MusicMetrics> musicMetrics) {
        super(context);
        this.musicMetrics = musicMetrics;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // Both values are JSON strings sent as form fields, not as a JSON request body.
        params.put("device", getSerializedDevice());
        params.put("data", getSerializedData());
        return params;
    }

    public String getSerializedData() {
        // Passing the TypeToken type makes Gson serialise each element as a MusicMetrics.
        Type collectionType = new TypeToken<List<MusicMetrics>>() {
        }.getType();
        return GsonSingleton.getInstanceGson().toJson(musicMetrics, collectionType);
    }

    /**
     * idOS comes from the last metric, so the list must not be empty.
     */
    public String getSerializedDevice() {
        Device device = new Device();
        device.setModel(Utils.getModelName());
        // Only the last metric's device value is used; with three metrics, that is index 2.
        device.setIdOS(musicMetrics.get(musicMetrics.size() - 1).getDevice());
        device.setOsVersion(Utils.getDeviceVersion());
        device.setManufacturer(Utils.getManufacturer());
        // A new plain Gson serialises the device, so any configuration of the shared instance does
        // not apply to this field.
        return new Gson().toJson(device);
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "metricsController/music"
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
    public List<MetricsResponseElement> processResponse(String body) throws Exception {
        Type collectionType = new TypeToken<List<MetricsResponseElement>>() {
        }.getType();
        // There is no fallback here, so the parsed list is returned as Gson gives it.
        return GsonSingleton.getInstanceGson().fromJson(body, collectionType);
    }
}
