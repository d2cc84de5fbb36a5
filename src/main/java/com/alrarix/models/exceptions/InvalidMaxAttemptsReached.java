/*
 * Checked exception carrying only the message handed to its constructor.
 */
package com.alrarix.models.exceptions;

public class InvalidMaxAttemptsReached extends Exception {

    public InvalidMaxAttemptsReached(String message){
        super(message);
    }
}
