/*
 * Checked exception that carries only a caller-supplied message and adds no fields.
 */
package com.alrarix.credit_card.model.exception;

public class CardFieldInvalidException extends Exception {

    public CardFieldInvalidException(String message) {
        super(message);
    }
}
