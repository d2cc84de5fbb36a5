/*
 * Checked exception carrying a detail message and nothing else.
 */
package com.alrarix.models.exceptions;

public class UserCouldNotBeCreatedException extends Exception {

    public UserCouldNotBeCreatedException( String detail ) {
        super(detail);
    }

}
