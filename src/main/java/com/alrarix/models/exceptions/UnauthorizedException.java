/*
 * Checked exception whose sole payload is the supplied error message.
 */
package com.alrarix.models.exceptions;

public class UnauthorizedException extends Exception {
    public UnauthorizedException( String errorMsg ) {
        super( errorMsg );
    }
}
