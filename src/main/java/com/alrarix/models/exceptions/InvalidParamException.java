package com.alrarix.models.exceptions;

/**
 * Extends Throwable directly, so catch (Exception) misses it; INVALID_PARAM is a public code
 * string.
 */
public class InvalidParamException extends Throwable {
    public static final String INVALID_PARAM = "INVALID_PARAM";

    public InvalidParamException(String error) {
        super(error);
    }
}
