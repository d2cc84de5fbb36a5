/*
 * Result callback with two paths for the same type: a first success and a later refresh.
 */
package com.alrarix.interfaces;

public interface RequestCallback<T> {
    void onSuccess(T response);
    void onRefresh(T response);
}
