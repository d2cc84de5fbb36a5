/*
 * Checked exception; the given message is passed unchanged to Exception.
 */
package com.alrarix.models.exceptions;

public class ChangePasswordException extends Exception {

    public ChangePasswordException(String message){
        super(message);
    }
}
