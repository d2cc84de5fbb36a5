/*
 * Lookup table of asset URLs keyed by asset id. It is backed by a JSONObject that setApaAssets
 * parses from a string, and the same call marks the instance as initialized. The no-argument
 * constructor leaves mAssets null, so getAssetUrl and hasAssetUrl need setApaAssets to have
 * succeeded first.
 */
package com.alrarix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ApaAssets {

    private JSONObject mAssets;
    private boolean isInitialized = false;

    public ApaAssets() {
        // empty constructor
    }

    public ApaAssets(String input) throws JSONException {
        setApaAssets(input);
    }

    public String getAssetUrl(String assetId) {
        String ret = "";

        try{
            // A missing key throws JSONException and yields "". getString turns non-string values
            // such as numbers into text.
            ret = mAssets.getString(assetId);
        } catch (JSONException e) {
            // a missing asset yields an empty url
        }

        return  ret;
    }

    public Boolean hasAssetUrl(String assetId) {
        return mAssets.has(assetId);
    }

    public boolean isInitialized() {
        return this.isInitialized;
    }

    public void setApaAssets(String input) throws JSONException {
        // If parsing throws, the previous mAssets and isInitialized stay unchanged, because both
        // are assigned only after a successful parse.
        this.mAssets = new JSONObject(input);
        this.isInitialized = true;
    }
}
