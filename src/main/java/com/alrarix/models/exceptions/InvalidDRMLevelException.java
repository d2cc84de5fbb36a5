/*
 * Checked exception created without a message; the constructor only calls super().
 */
package com.alrarix.models.exceptions;

public class InvalidDRMLevelException extends Exception {

    public InvalidDRMLevelException() {
        super();
    }
}
