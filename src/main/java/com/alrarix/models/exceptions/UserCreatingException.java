/*
 * Checked exception that stores only the message given at construction.
 */
package com.alrarix.models.exceptions;

public class UserCreatingException extends Exception {

    public UserCreatingException( String msg ) {
        super(msg);
    }
}
