/*
 * Gson-mapped wrapper that binds the JSON key getWidevineLicenseResponse to one nested object,
 * reached through a plain getter and setter.
 */
package com.alrarix.playermanager.videoPlayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WidevineLicenseResponse {

    @SerializedName ("getWidevineLicenseResponse")
    @Expose
    private GetWidevineLicenseResponse getWidevineLicenseResponse;

    /**
     *
     * @return
     *     The getWidevineLicenseResponse
     */
    public GetWidevineLicenseResponse getGetWidevineLicenseResponse() {
        return getWidevineLicenseResponse;
    }

    /**
     *
     * @param getWidevineLicenseResponse
     *     The getWidevineLicenseResponse
     */
    public void setGetWidevineLicenseResponse(GetWidevineLicenseResponse getWidevineLicenseResponse) {
        this.getWidevineLicenseResponse = getWidevineLicenseResponse;
    }

}
