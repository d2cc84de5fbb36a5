/*
 * Checked exception whose only state is the constructor's message string.
 */
package com.alrarix.models.exceptions;

public class EmailNotValidException extends Exception {

    public EmailNotValidException(String message){
        super(message);
    }
}
