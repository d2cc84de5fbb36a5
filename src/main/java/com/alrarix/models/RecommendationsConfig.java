/*
 * Holds the genre recommendation URL from the "genres" key, which defaults to an empty string.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class RecommendationsConfig {

    @SerializedName("genres")
    private String genreUrl = "";

    public String getGenreUrl(){return genreUrl;}

}
