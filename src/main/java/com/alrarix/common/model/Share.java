package com.alrarix.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a share request: the text to share and the content's link. The short link is preferred
 * when it is a full http(s) URL; otherwise the plain url is used.
 */
public class Share {

    @SerializedName("description")
    private String description;

    @SerializedName("url")
    private String url;

    @SerializedName("shortUrl")
    private String shortUrl;

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
