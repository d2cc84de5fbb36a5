/*
 * Checked exception wrapping a cause; Exception derives the message from that cause.
 */
package com.alrarix.models.exceptions;

public class ApaNoCacheException extends Exception {
    public ApaNoCacheException(Throwable throwable) {
        super(throwable);
    }
}
