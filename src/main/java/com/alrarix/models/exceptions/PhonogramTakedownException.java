/*
 * Wraps a cause and exposes the phonogram id as a public final int field.
 */
package com.alrarix.models.exceptions;

public class PhonogramTakedownException extends Exception {

    public final int phonogramId;

    public PhonogramTakedownException(Throwable throwable, int phonogramId) {
        super(throwable);
        this.phonogramId = phonogramId;
    }
}
