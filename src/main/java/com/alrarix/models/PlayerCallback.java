package com.alrarix.models;

/**
 * Hands on a result of the player, such as the downloaded tracks.
 */
public interface PlayerCallback<T> {
    void onSuccess(T data);
}
