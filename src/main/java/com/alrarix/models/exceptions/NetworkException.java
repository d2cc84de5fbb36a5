/*
 * Carries an integer error code and an error body decoded to text once at construction; both
 * fields are final.
 */
package com.alrarix.models.exceptions;

import java.nio.charset.StandardCharsets;

public class NetworkException extends Exception {

    private final int errorCode;
    private final String errorResponse;

    public NetworkException(int errorCode, byte[] errorResponse) {
        super();
        this.errorCode = errorCode;
        // Malformed UTF-8 bytes become replacement characters rather than failing, but a null
        // array makes the String constructor throw.
        this.errorResponse = new String(errorResponse, StandardCharsets.UTF_8);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorResponse() {
        return errorResponse;
    }
}
