/*
 * Checked exception holding only the message given to its constructor.
 */
package com.alrarix.models.exceptions;

public class InvalidEmailException extends Exception {
    public InvalidEmailException(String message){
        super(message);
    }
}
