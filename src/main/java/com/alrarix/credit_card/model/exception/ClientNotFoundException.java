/*
 * Checked exception that holds a message and nothing more, so callers must catch or declare it.
 */
package com.alrarix.credit_card.model.exception;

public class ClientNotFoundException extends Exception {

    public ClientNotFoundException(String message) {
        super(message);
    }
}
