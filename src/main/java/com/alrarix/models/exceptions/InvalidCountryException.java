/*
 * Checked exception carrying only the message handed to its constructor.
 */
package com.alrarix.models.exceptions;

public class InvalidCountryException extends Exception {

    public InvalidCountryException(String message){
        super(message);
    }
}
