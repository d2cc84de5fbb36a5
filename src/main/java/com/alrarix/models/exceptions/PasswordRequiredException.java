/*
 * Checked exception whose only state is the constructor's message string.
 */
package com.alrarix.models.exceptions;

public class PasswordRequiredException extends Exception {

    public PasswordRequiredException(String message){
        super(message);

    }
}
