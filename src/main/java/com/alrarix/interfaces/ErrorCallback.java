/*
 * Single-method callback that receives the Throwable behind a failure; the MVP model requests pair
 * it with a GenericCallback for success.
 */
package com.alrarix.interfaces;

public interface ErrorCallback {
    void onError(Throwable t);
}
