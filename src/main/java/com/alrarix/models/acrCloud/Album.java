package com.alrarix.models.acrCloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The album of a song recognition result.
 */
public class Album {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
