/*
 * Wraps a cause and adds an API error message and code, which are set later through setters.
 * getMessage is not overridden, so it still comes from the cause. Only the API message has a
 * getter, and WRONG_CONFIRMATION_CODE is a public code string.
 */
package com.alrarix.models.exceptions;

public class MfwkException extends Exception{

    public static final String WRONG_CONFIRMATION_CODE = "WRONG_CONFIRMATION_CODE";
    private String apiErrorMessage;
    private String apiErrorCode;

    public MfwkException(Throwable throwable) {
        super(throwable);
    }

    public String getApiErrorMessage() {
        return apiErrorMessage;
    }

    public void setApiErrorCode(String apiErrorCode) {
        this.apiErrorCode = apiErrorCode;
    }

    public void setApiErrorMessage(String apiErrorMessage) {
        this.apiErrorMessage = apiErrorMessage;
    }
}
