/*
 * Checked exception carrying only the message handed to its constructor.
 */
package com.alrarix.models.exceptions;

public class CodeExpiredException extends Exception {

    public CodeExpiredException(String message){
        super(message);
    }
}
