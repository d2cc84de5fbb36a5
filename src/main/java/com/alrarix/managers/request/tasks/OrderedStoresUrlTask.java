/*
 * Fetches the store URLs from the CDN for the stored country, or for the default when none is
 * stored. It parses them into StoreUrl objects and sorts them by country name.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.StoreUrl;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Store;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The store list of StoreUrlTask, sorted by country name for the country list.
 */
public class OrderedStoresUrlTask extends AbstractRequestTask<ArrayList<StoreUrl>> {

    public OrderedStoresUrlTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getCountryCode() {
        // A null or empty stored country is replaced by Store's default for this context, so the
        // /ct/ segment is filled before any country is chosen.
        if (TextUtils.isEmpty(super.getCountryCode())) {
            return Store.getDefaultCountryCode(getContext());
        }
        return super.getCountryCode();
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getCDNEndPoint() + "store/storesUrl/appId/" + APP_ID
                + "/ct/" + getCountryCode();
    }

    @Override
    public ArrayList<StoreUrl> processResponse(String response) throws Exception {
        Type type = new TypeToken<ArrayList<StoreUrl>>() {
        }.getType();
        ArrayList<StoreUrl> stores = GsonSingleton.getInstanceGson().fromJson(response, type);
        // An empty body parses to null and yields an empty list, which skips the sort.
        if (stores == null) {
            return new ArrayList<>();
        }
        // String.valueOf turns a null name into "null", so such a store sorts among names starting
        // with n instead of throwing. The comparison ignores case, so brazil sorts before Chile,
        // and Collections.sort keeps stores with equal names in their received order.
        Collections.sort(stores, (first, second) -> String.valueOf(first.getCountry_name())
                .compareToIgnoreCase(String.valueOf(second.getCountry_name())));
        return stores;
    }
}
