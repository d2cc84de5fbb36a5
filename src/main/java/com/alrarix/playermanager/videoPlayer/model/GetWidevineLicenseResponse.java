package com.alrarix.playermanager.videoPlayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the license server's answer: the license as Base64 text.
 */
public class GetWidevineLicenseResponse {

    @SerializedName("license")
    @Expose
    private String license;

    /**
     *
     * @return
     *     The license, Base64 encoded
     */
    public String getLicense() {
        return license;
    }
}
