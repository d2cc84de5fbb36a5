/*
 * Holds one flag that Gson reads from the JSON key character_image_enabled; the flag stays false
 * when the key is missing.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class UserPlaceHolder {

    @SerializedName("character_image_enabled")
    private boolean characterImageEnabled;

    public boolean isCharacterImageEnabled() {
        return characterImageEnabled;
    }

    public void setCharacterImageEnabled(boolean characterImageEnabled) {
        this.characterImageEnabled = characterImageEnabled;
    }
}
