/*
 * Checked exception that only passes a message string to its parent.
 */
package com.alrarix.payment_methods.model.exception;

public class DeleteCardActiveSubscription extends Exception {
    public DeleteCardActiveSubscription(String message) {
        super(message);
    }
}
