package com.sollevel.sdk;

/**
 * Stand-in for the navigation app audio SDK's connection callback (not served by any registry;
 * the SDK is in this package under a new name). Told when the navigation app connects to this app
 * and when it goes away, with the reason.
 */
public interface WazeSdkCallback {

    void onConnected();

    void onDisconnected(int reason);
}
