/*
 * Checked exception with a caller-supplied message; NOT_FOUND is a public code string.
 */
package com.alrarix.models.exceptions;

public class NotFoundException extends Exception {

    public static final String NOT_FOUND = "NOT_FOUND";
    public NotFoundException(String message){
        super(message);
    }
}
