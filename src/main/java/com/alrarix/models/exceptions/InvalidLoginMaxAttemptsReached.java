/*
 * Checked exception; the given message is passed unchanged to Exception.
 */
package com.alrarix.models.exceptions;

public class InvalidLoginMaxAttemptsReached extends Exception{
    public InvalidLoginMaxAttemptsReached(String message){
        super(message);
    }
}
