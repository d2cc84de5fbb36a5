/*
 * Checked exception that only passes a description string to its parent.
 */
package com.alrarix.payment_methods.model.exception;

public class DeleteCardNotFoundException extends Exception {
    public DeleteCardNotFoundException(String description) {
        super(description);
    }
}
