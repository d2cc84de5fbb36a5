/*
 * Maps product ids, stored as string keys, to lists of features that are each flagged as free or
 * not, and looks those lists up by a numeric id.
 */
package com.alrarix.models.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class that represents the plans comparison features, grouped by product id
 */
public class PlansComparisonConfig {
    public HashMap<String, List<Feature>> features;

    public List<Feature> getFeaturesById(int id) {
        // The int is turned into its decimal string, so 42 looks up "42". A missing key or a null
        // list gives a new empty list, but features itself must not be null.
        if (!features.containsKey(String.valueOf(id)) || features.get(String.valueOf(id)) == null) {
            return new ArrayList<>();
        }
        return features.get(String.valueOf(id));
    }

    public void setFeatures(HashMap<String, List<Feature>> features) {
        this.features = features;
    }

    public static class Feature {
        @Expose
        @SerializedName("isFreeFeature")
        private boolean isFreeFeature;
        @Expose
        @SerializedName("feature")
        private String feature;

        public String getFeature() {
            return feature;
        }

        public boolean isIsFreeFeature() {
            return isFreeFeature;
        }

    }
}
