/*
 * Mutable pair of an ad key and an int position, with plain accessors and no validation of either
 * value.
 */
package com.alrarix.models;

public class AdConfig {
    private String adKey;
    private int position;

    public String getAdKey() {
        return adKey;
    }

    public int getPosition() {
        return position;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
