/*
 * Checked exception; the constructor forwards its message straight to Exception.
 */
package com.alrarix.models.exceptions;

public class InvalidCredentialsException extends Exception{

    public InvalidCredentialsException(String message){
        super(message);
    }
}
