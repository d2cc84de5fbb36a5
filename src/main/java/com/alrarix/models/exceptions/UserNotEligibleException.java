/*
 * Checked exception holding just the message supplied by the thrower.
 */
package com.alrarix.models.exceptions;

public class UserNotEligibleException extends Exception {

    public UserNotEligibleException( String msg ) {
        super(msg);
    }
}
