/*
 * Checked exception usable either with a detail message or with none.
 */
package com.alrarix.models.exceptions;

public class WrongEmailException extends Exception {

    public WrongEmailException( String msg ) {
        super(msg);
    }
    public WrongEmailException( ) {
        super();
    }
}
