/*
 * Checked exception with a caller-supplied message; INVALID_TOKEN is a public code string.
 */
package com.alrarix.models.exceptions;

public class InvalidTokenException extends Exception {

    public static final String INVALID_TOKEN = "INVALID_TOKEN";

    public InvalidTokenException(String message){
        super(message);
    }
}
