package com.alrarix.playermanager.exceptions;

/**
 * Carries the cause and the affected phonogram's id, which is fixed at construction.
 */
public class PhonogramTakedownException extends Exception {

    public final int phonogramId;

    public PhonogramTakedownException(Throwable t, int phonogramId) {
        super(t);
        this.phonogramId = phonogramId;
    }
}
