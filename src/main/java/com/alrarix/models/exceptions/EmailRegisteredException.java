/*
 * Checked exception; the given message is passed unchanged to Exception.
 */
package com.alrarix.models.exceptions;

public class EmailRegisteredException extends Exception {

    public EmailRegisteredException(String message){
        super(message);
    }
}
