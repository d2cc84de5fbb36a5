package com.alrarix.models.exceptions;

/**
 * Extends Throwable directly, so catch (Exception) misses it; the constant is a public code
 * string.
 */
public class CantDeleteUserPaymentException extends Throwable {

    public static final String CANT_DELETE_USER_PAYMENT = "CANT_DELETE_USER_PAYMENT";

    public CantDeleteUserPaymentException(String message) {
        super(message);
    }
}
