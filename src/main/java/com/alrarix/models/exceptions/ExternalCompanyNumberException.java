/*
 * Checked exception carrying only the message handed to its constructor.
 */
package com.alrarix.models.exceptions;

public class ExternalCompanyNumberException extends Exception {
    public ExternalCompanyNumberException(String message) {
        super(message);
    }
}
