package com.alrarix.models.exceptions;

/**
 * Thrown when the user is not active
 */
public class UserNotActiveException extends Exception {
    /**
     * The message is kept exactly as given.
     */
    public UserNotActiveException( String message ) {
        super(message);
    }
}
