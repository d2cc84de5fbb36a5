/*
 * Checked exception with a detail message passed straight to Exception.
 */
package com.alrarix.models.exceptions;

public class UserDoesNotHaveTemporaryPasswordException extends Exception {
    public UserDoesNotHaveTemporaryPasswordException(String detail) {
        super(detail);
    }
}
