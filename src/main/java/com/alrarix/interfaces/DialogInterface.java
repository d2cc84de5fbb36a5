/*
 * Listener with separate argument-free accept and cancel hooks; it is distinct from Android's own
 * DialogInterface, so imports must choose the right one.
 */
package com.alrarix.interfaces;

public interface DialogInterface {
    void onAccept();
    void onCancel();
}
