/*
 * Checked exception that passes its message unchanged to Exception.
 */
package com.alrarix.models.exceptions;

public class AkamaiTokenException extends Exception {
    public AkamaiTokenException(String message) {
        super(message);
    }
}
