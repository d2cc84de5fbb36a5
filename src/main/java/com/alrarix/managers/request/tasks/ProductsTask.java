/*
 * Fetches the product list as a GET on the store API host, with app id, version, country and
 * language in the path. The JSON array is turned into ProductItem objects with the shared Gson
 * instance, and an empty result is always a list rather than null.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.ProductItem;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The products (plans and add-ons) the store sells: a JSON array of products.
 */
public class ProductsTask extends AbstractRequestTask<ArrayList<ProductItem>> {

    public ProductsTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.getUrlHostApi() + "products/list"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public ArrayList<ProductItem> processResponse(String response) throws Exception {
        // The TypeToken is needed so Gson builds ProductItem elements instead of generic maps.
        Type type = new TypeToken<ArrayList<ProductItem>>() {
        }.getType();
        ArrayList<ProductItem> products = GsonSingleton.getInstanceGson().fromJson(response, type);
        // An empty body makes Gson return null; callers get an empty list instead.
        return products != null ? products : new ArrayList<>();
    }
}
