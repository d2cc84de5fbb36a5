/*
 * Carries a message and an int image resource as public final fields.
 */
package com.alrarix.events;

public class SinglePlayEvent {
    public final String message;
    public final int imageRes;

    public SinglePlayEvent(String message, int imageRes) {
        this.message = message;
        this.imageRes = imageRes;
    }
}
