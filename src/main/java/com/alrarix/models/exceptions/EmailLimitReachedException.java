/*
 * Checked exception holding only the message given to its constructor.
 */
package com.alrarix.models.exceptions;

public class EmailLimitReachedException extends Exception {

    public EmailLimitReachedException(String message){
        super(message);
    }
}
