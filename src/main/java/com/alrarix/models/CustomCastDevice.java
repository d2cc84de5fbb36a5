/*
 * Describes one playback target with a display name, an optional id, an activity flag and a type
 * code from CastDeviceType. The fields are public, so the getters and direct field access read the
 * same values.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomCastDevice {

    @NonNull public String name;
    @Nullable public String id;
    public int castDeviceType;
    public boolean isActive;

    /**
     * Delegates with a null id, for targets that have no identifier.
     */
    public CustomCastDevice(@CastDeviceType int castDeviceType, @NonNull String name, boolean isActive){
        this(null, castDeviceType, name, isActive);
    }

    public int getCastDeviceType() {
        return castDeviceType;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean isActive() {
        return isActive;
    }

    public CustomCastDevice(String id, int castDeviceType, @NonNull String name, boolean isActive){
        this.id = id;
        this.castDeviceType = castDeviceType;
        this.isActive = isActive;
        this.name = name;
    }

    /**
     * SOURCE retention means the annotation only guides lint checks; any int is still accepted at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CastDeviceType {
        int UNDEF = -1;
        int THIS_DEVICE = 0;
        int AIRPLAY = 1;
        int CHROMECAST = 2;
        int STREAMING = 3;
        int BLUETOOTH = 4;
    }
}
