/*
 * Fetches the list of store URLs from the CDN endpoint for the current country and parses the
 * reply, a top-level JSON array, into StoreUrl objects. It overrides getCountryCode so that
 * getUrl, which calls it, never builds the ct segment from an empty code.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.StoreUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Store;

import java.lang.reflect.Type;
import java.util.List;

@Instrumented
public class StoreUrlTask extends AbstractRequestTask<List<StoreUrl>>  {

    @Override
    public int getMethod() {
        return 0;
    }

    public StoreUrlTask(Context c) {
        super(c);
    }

    @Override
    public String getCountryCode() {
        // When the base code is null or empty, Store.getDefaultCountryCode supplies one from the
        // context; otherwise the base value is used unchanged.
        if (TextUtils.isEmpty(super.getCountryCode())) {
            return Store.getDefaultCountryCode(getContext());
        }
        else {
            return super.getCountryCode();
        }
    }

    @Override
    public String getUrl() {

        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getCDNEndPoint());
        url.append("store/storesUrl");

        url.append("/appId/").append("YOUR_APP_ID");
        url.append("/ct/").append(this.getCountryCode());

        return url.toString();
    }

    @Override
    public List<StoreUrl> processResponse(String response) throws Exception {

        // A generic type token is needed because the reply is an array, not an object.
        Type type = new TypeToken<List<StoreUrl>>() {}.getType();

        Gson gson = GsonSingleton.getInstanceGson();
        List<StoreUrl> storeList =  gson.fromJson(response, type);
        return storeList;
    }

}
