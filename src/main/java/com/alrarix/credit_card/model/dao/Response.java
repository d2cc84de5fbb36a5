/*
 * A generic reply envelope with http_code, status and a raw data object. Only data has a getter,
 * so callers parse its contents themselves.
 */
package com.alrarix.credit_card.model.dao;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("http_code")
    private int httpCode;

    private String status;

    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
