package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio ad ("spot") settings of the free tier: whether ads play, the ad tag URL and the rules of
 * when they play.
 */
public class SpotConfig {

    private boolean enabled;

    @SerializedName("adUrl")
    private String adUrl = "";

    @SerializedName("ad_rules")
    private List<AdRule> adRules = new ArrayList<>();

    public List<AdRule> getAdRules() {
        return adRules;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
