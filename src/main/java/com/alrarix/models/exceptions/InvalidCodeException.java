/*
 * Checked exception; the given message is passed unchanged to Exception.
 */
package com.alrarix.models.exceptions;

public class InvalidCodeException extends Exception {

    public InvalidCodeException(String message){
        super(message);
    }
}
