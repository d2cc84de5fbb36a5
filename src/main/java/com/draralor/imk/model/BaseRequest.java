/*
 * Generic response model with public status fields and constants for status and error codes.
 * Getters turn null into "" so callers can compare without null checks. setError and the
 * one-argument constructor store the raw value.
 */
package com.draralor.imk.model;

public class BaseRequest {

	public static final String SUCCESS = "success";

	public static final String ERROR_CONNECTION = "CONNECTION";
    public static final String ERROR_INVALID_TOKEN = "INVALID_TOKEN";
    public static final String BAD_RESPONSE_STRUCTURE = "BAD_RESPONSE_STRUCTURE";
	public static final String ACTIVATION_FAILED = "ACTIVATION_FAILED";
	public static final String ERROR_SUBS_ALREADY_EXISTS = "SUBS_ALREADY_EXISTS";
	public static final String EMAIL_ALREADY_REGISTERED = "EMAIL_ALREADY_REGISTERED";

	public String success;
	public String error;
	public String message; 
	public String response;
	public String isFavorite;


    public BaseRequest(){}

	public String getError() {
		// After new BaseRequest(), the error field is null but this returns "".
		return error == null ? "" : error;
	}

	public String getIsFavorite() {
		return isFavorite == null ? "" : isFavorite;
	}

	public String getMessage() {
		return message == null ? "" : message;
	}

	public String getResponse() {
		return response == null ? "" : response;
	}

	public String getSuccess() {
		return success == null ? "" : success;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	public BaseRequest(String error) {
	    this.error = error;
	}
}
