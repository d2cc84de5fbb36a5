package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.GetStoreResponse;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * Asks the API which store (country and language) serves this device. It runs before any remote
 * config exists, so the API host is the bundled default.
 */
@Instrumented
public class GetStoreTask extends AbstractRequestTask<GetStoreResponse> {

    public GetStoreTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "store/getStore/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION;
    }

    /**
     * A body without a store is a failure, so the caller falls back to the online probe.
     */
    @Override
    public GetStoreResponse processResponse(String response) throws Exception {
        Gson gson = GsonSingleton.getInstanceGson();
        GetStoreResponse storeResponse = GsonInstrumentation.fromJson(gson, response, GetStoreResponse.class);
        if (storeResponse == null || storeResponse.getStore() == null) {
            throw new Exception(response);
        }
        return storeResponse;
    }
}
