/*
 * Checked exception holding only the message given to its constructor.
 */
package com.alrarix.models.exceptions;

public class PasswordIncorrectException extends Exception {

    public PasswordIncorrectException(String message){
        super(message);
    }
}
