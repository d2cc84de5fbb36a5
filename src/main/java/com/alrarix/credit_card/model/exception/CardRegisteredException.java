/*
 * Checked exception whose sole state is the message passed to its constructor.
 */
package com.alrarix.credit_card.model.exception;

public class CardRegisteredException extends Exception {

    public CardRegisteredException(String message) {
        super(message);
    }
}
