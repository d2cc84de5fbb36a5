package com.sollevel.sdk;

/**
 * Stand-in for the navigation app audio SDK's settings (not served by any registry; the SDK is in
 * this package under a new name): the common settings of WazeSdkSettings, built with its builder.
 */
public class WazeAudioSdkSettings extends WazeSdkSettings {

    public WazeAudioSdkSettings(Builder builder) {
        super(builder);
    }

    public static class Builder extends WazeSdkSettings.Builder<Builder> {

        public WazeAudioSdkSettings build() {
            return new WazeAudioSdkSettings(this);
        }
    }
}
