/*
 * Checked exception; its constructor's string becomes the message, not a Throwable cause.
 */
package com.alrarix.models.exceptions;

public class PaymentDoesNotExists extends Exception {
    public PaymentDoesNotExists(String cause){
        super(cause);
    }
}
