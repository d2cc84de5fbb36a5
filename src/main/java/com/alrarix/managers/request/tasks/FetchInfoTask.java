/*
 * GETs details for a list of phonogram ids, joined with commas into one path segment. The JSON
 * array body is parsed into FetchInfoEntity objects and mapped to TrackVO through FetchInfoMapper.
 * An empty result throws instead of returning an empty list.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.FetchInfoEntity;
import com.alrarix.models.TrackVO;
import com.alrarix.models.mapper.FetchInfoMapper;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the details of the predictive radio's next phonograms, as tracks marked predictive.
 */
public class FetchInfoTask extends AbstractRequestTask<ArrayList<TrackVO>> {

    /**
     * Public tag taken from the class's simple name, so its value is "FetchInfoTask".
     */
    public static final String REQUEST_TAG = FetchInfoTask.class.getSimpleName();

    private final List<Integer> phonogramIds;

    public FetchInfoTask(Context context, List<Integer> phonogramIds) {
        super(context);
        this.phonogramIds = phonogramIds;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // Ids [12, 34] give "/phonogramIds/12,34", and a null list gives an empty segment. Unlike
        // the other paths here, no appVersion segment is added.
        return RequestMusicManager.getApiEndPoint() + "radio/fetchInfo"
                + "/phonogramIds/" + (phonogramIds == null ? "" : TextUtils.join(",", phonogramIds))
                + "/appId/" + APP_ID
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    /**
     * The body is a JSON array of phonograms; an empty one is a failure, as for the radio start.
     */
    @Override
    public ArrayList<TrackVO> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<FetchInfoEntity>>() {
        }.getType();
        List<FetchInfoEntity> entities = GsonSingleton.getInstanceGson().fromJson(response, type);
        if (entities == null || entities.isEmpty()) {
            // The raw body becomes the message, so the caller can see what came back.
            throw new Exception(response);
        }
        // The mapper's result is copied into an ArrayList to match the declared return type.
        return new ArrayList<>(new FetchInfoMapper().reverseMap(entities));
    }
}
