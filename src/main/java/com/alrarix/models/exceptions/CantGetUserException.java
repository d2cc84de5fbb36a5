/*
 * Checked exception holding only the message passed to its constructor.
 */
package com.alrarix.models.exceptions;

public class CantGetUserException extends Exception {

    public CantGetUserException(String message){
        super(message);
    }
}
