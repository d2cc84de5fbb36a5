/*
 * Checked exception that only passes a message string to its parent.
 */
package com.alrarix.payment_methods.model.exception;

public class DeleteCardInvalidTokenException extends Exception {
    public DeleteCardInvalidTokenException(String message) {
        super(message);
    }
}
