package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model to recognize response model from Store API endpoints
 */
public class GetStoreResponse {

    @SerializedName("store")
    private StoreModel store;
    private boolean msisdn;

    public StoreModel getStore() {
        return store;
    }

    public boolean isMsisdn() {
        return msisdn;
    }
}
