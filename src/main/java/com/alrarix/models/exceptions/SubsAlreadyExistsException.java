/*
 * Checked exception with a caller-supplied message; the two constants are ready-made message
 * values for it.
 */
package com.alrarix.models.exceptions;

public class SubsAlreadyExistsException extends Exception {

    public static final String ALREADY_HAS_A_SUBSCRIPTION = "ALREADY_HAS_A_SUBSCRIPTION";
    public static final String ACTIVE_SUBSCRIPTION = "ACTIVE_SUBSCRIPTION";

    public SubsAlreadyExistsException( String msg ) {
        super(msg);
    }
}
