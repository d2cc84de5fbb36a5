package com.alrarix.models.acrCloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The artist of a song recognition result.
 */
public class Artist {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
