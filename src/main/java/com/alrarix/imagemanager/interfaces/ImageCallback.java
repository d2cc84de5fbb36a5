package com.alrarix.imagemanager.interfaces;

/**
 * Outcome of loading an image into a view.
 */
public interface ImageCallback {
    void onLoaded();

    void onFail(Throwable error);
}
