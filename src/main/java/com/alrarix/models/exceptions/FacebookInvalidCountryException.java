/*
 * Checked exception holding only the message given to its constructor.
 */
package com.alrarix.models.exceptions;

public class FacebookInvalidCountryException extends Exception {
    public FacebookInvalidCountryException(String message){
        super(message);
    }
}
