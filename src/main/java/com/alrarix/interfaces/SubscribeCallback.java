/*
 * Lets a subscription flow show or hide its host's toolbar.
 */
package com.alrarix.interfaces;

public interface SubscribeCallback {
    void showToolbar();
    void hideToolbar();
}
