/*
 * Callback that hands over two values, of types A and B.
 */
package com.draralor.imk.services;

public interface ICallBack2<A,B> {
    void onCallBack(A valueA, B valueB);
}
