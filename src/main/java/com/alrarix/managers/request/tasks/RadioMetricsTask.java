/*
 * Reports a batch of radio listening metrics to the metrics API as a form POST with a device field
 * and a data field, then maps the reply to Response objects. Unlike the podcast task, the data is
 * the metric list serialized directly by Gson, so the JSON field names follow the RadioMetrics
 * class.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.Device;
import com.alrarix.models.RadioMetrics;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ideiasmusik.android.libimusicaplayer.Utils;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioMetricsTask extends AbstractRequestTask<List<RadioMetricsTask.Response>> {

    /**
     * Must hold at least one entry before the post parameters are built, since the device id is
     * read from its last element.
     */
    private final List<RadioMetrics> radioMetrics;

    public RadioMetricsTask(Context context, List<RadioMetrics> radioMetrics) {
        super(context);
        this.radioMetrics = radioMetrics;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("device", getSerializedDevice());
        params.put("data", getSerializedData());
        return params;
    }

    public String getSerializedData() {
        Type collectionType = new TypeToken<List<RadioMetrics>>() {
        }.getType();
        String data = GsonSingleton.getInstanceGson().toJson(radioMetrics, collectionType);
        return data;
    }

    public String getSerializedDevice() {
        Device device = new Device();
        device.setModel(Utils.getModelName());
        // An empty list throws IndexOutOfBoundsException here, and getPostParams does not catch
        // it.
        device.setIdOS(radioMetrics.get(radioMetrics.size() - 1).getDevice());
        device.setOsVersion(Utils.getDeviceVersion());
        device.setManufacturer(Utils.getManufacturer());
        // A fresh Gson instance is used, so settings of the shared GsonSingleton do not apply to
        // the device object.
        String deviceValue = new Gson().toJson(device);
        return deviceValue;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "metricsController/radios" + "/appId/" + "APP_ID_PLACEHOLDER" + "/appVersion/" + "APP_VERSION_PLACEHOLDER" + "/ct/" + getCountryCode() + "/lang/" + getLanguage();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public List<Response> processResponse(String body) throws Exception {
        Type collectionType = new TypeToken<List<Response>>() {
        }.getType();
        return GsonSingleton.getInstanceGson().fromJson(body, collectionType);
    }

    /**
     * One entry per reported metric, filled by Gson from matching JSON field names.
     */
    public static class Response {
        public int action;
        public String date;
        public int duration;
        public String radioId;
        public boolean status;
    }
}
