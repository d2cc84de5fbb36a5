/*
 * Checked exception whose only state is the constructor's message string.
 */
package com.alrarix.models.exceptions;

public class InvalidLengthException extends Exception{
    public InvalidLengthException(String message){
        super(message);
    }
}
