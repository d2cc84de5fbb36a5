/*
 * Holds a deeplink expiration value read from "expiration_time". The initializer's 86400 remains
 * when the key is absent and deserialization runs the no-arg constructor.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class DeeplinkConfig {

    @SerializedName("expiration_time")
    private int expirationTime = 86400;

    public DeeplinkConfig() {
    }

    public int getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }
}
