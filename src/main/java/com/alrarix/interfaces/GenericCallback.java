/*
 * Success callback carrying one typed result; model requests pair it with an ErrorCallback for the
 * failure path.
 */
package com.alrarix.interfaces;

public interface GenericCallback<T> {
    void onSuccess(T t);
}
