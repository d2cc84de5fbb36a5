package com.sollevel.sdk;

import android.content.Context;

/**
 * Stand-in for the navigation app audio SDK (not served by any registry; the SDK is in this
 * package under a new name). The real SDK connects to the navigation app installed on the device;
 * there is none here, so an SDK made by init() stays unconnected and never calls its callback.
 */
public class WazeAudioSdk {

    private boolean connected;

    private WazeAudioSdk() {
    }

    public static WazeAudioSdk init(Context context, WazeAudioSdkSettings settings, WazeSdkCallback callback) {
        return new WazeAudioSdk();
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
