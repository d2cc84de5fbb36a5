package com.alrarix.imagemanager.interfaces;

/**
 * Result of an image disk operation.
 */
public interface Callback<T> {
    void onResult(T result);
}
