/*
 * Argument-free success callback; it declares no failure method.
 */
package com.alrarix.interfaces;

public interface LogoutCallback {
    void onSuccess();
}
