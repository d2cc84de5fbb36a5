/*
 * Single-method callback with no arguments or result, called when something finishes.
 */
package com.alrarix.interfaces;

public interface CompleteCallback {
    void onComplete();
}
