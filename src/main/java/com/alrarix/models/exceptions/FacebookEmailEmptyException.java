/*
 * Checked exception; the constructor forwards its message straight to Exception.
 */
package com.alrarix.models.exceptions;

public class FacebookEmailEmptyException extends Exception {

    public FacebookEmailEmptyException(String message){
        super(message);
    }
}
