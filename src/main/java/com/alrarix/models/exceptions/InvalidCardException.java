/*
 * Checked exception with a caller-supplied message; ERROR_MSG is a public code string.
 */
package com.alrarix.models.exceptions;

public class InvalidCardException extends Exception {

    public static final String ERROR_MSG = "INVALID_CARD";
    public InvalidCardException(String message){
        super(message);
    }
}
