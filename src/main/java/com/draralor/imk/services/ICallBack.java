/*
 * Generic callback that hands over one result of type T.
 */
package com.draralor.imk.services;

public interface ICallBack<T> {
    void onCallBack(T value);
}
