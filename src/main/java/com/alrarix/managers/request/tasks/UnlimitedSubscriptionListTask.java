/*
 * Fetches the unlimited streaming plans as a GET on the store API host and decodes the whole body
 * into a ProductsReq with the shared Gson instance. When setSortProducts(true) was called before
 * the response arrives, the products are put in ascending order of their price text. The sorted
 * list is a copy written back with setProducts.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.ProductsReq;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The unlimited streaming plans of the store (the flow without the JWT gateway), optionally from
 * the cheapest to the dearest.
 */
public class UnlimitedSubscriptionListTask extends AbstractRequestTask<ProductsReq> {

    /**
     * Off by default, so the products keep the order the server sent.
     */
    private boolean sortProducts;

    public UnlimitedSubscriptionListTask(Context context) {
        super(context);
    }

    public void setSortProducts(boolean sortProducts) {
        this.sortProducts = sortProducts;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.getUrlHostApi() + "unlimitedStreamingSubscription/list"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public ProductsReq processResponse(String response) throws Exception {
        ProductsReq productsReq = GsonSingleton.getInstanceGson().fromJson(response, ProductsReq.class);
        // Sorting is skipped when the body decoded to null or has no product list; the result may
        // then be null.
        if (sortProducts && productsReq != null && productsReq.getProducts() != null) {
            List<ProductsReq.Product> products = new ArrayList<>(productsReq.getProducts());
            // Collections.sort is stable, so products with equal prices keep the server order. For
            // example, prices "9.90", "abc" and "4.50" end up as 4.50, 9.90 and then "abc".
            Collections.sort(products, (first, second) -> Double.compare(price(first), price(second)));
            productsReq.setProducts(products);
        }
        return productsReq;
    }

    private static double price(ProductsReq.Product product) {
        try {
            return Double.parseDouble(product.getPrice());
        } catch (Exception e) {
            // Unparseable or null prices (parseDouble throws for both) sort as Double.MAX_VALUE,
            // that is, after every priced product.
            return Double.MAX_VALUE;
        }
    }
}
