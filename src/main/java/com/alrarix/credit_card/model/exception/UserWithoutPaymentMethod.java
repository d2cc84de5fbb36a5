/*
 * Checked exception that keeps only the message handed to its constructor.
 */
package com.alrarix.credit_card.model.exception;

public class UserWithoutPaymentMethod extends Exception {

    public UserWithoutPaymentMethod(String message) {
        super(message);
    }

}
