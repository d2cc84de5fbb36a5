/*
 * Checked exception holding only the message given to its constructor.
 */
package com.alrarix.models.exceptions;

public class BillingFailedException extends Exception{

    public BillingFailedException(String message){
        super(message);
    }
}
