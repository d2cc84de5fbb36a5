/*
 * Holds four strings (code, description, error and message) that are never null. Constructors and
 * setters turn null into an empty string, and the getters repeat that check. Code and description
 * are fixed at construction, while error and message are set through setters that return this. The
 * public constants are error code strings.
 */
package com.alrarix.models.exceptions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlanFamiliarException extends Exception {

    /**
     * Some values differ from their constant names. For example, USER_IN_WAIT_TIME equals
     * "ERROR_USER_IN_WAIT_TIME" and USER_IS_ALREADY_MEMBER equals "USER_ALREADY_A_MEMBER", so
     * compare against the constant rather than its name.
     */
    public static final String INVALID_GET_GROUP_INFO_PARAMENTER = "INVALID_GET_GROUP_INFO_PARAMENTER";
    public static final String GENERAL_SERVICE_ERROR = "GENERAL_SERVICE_ERROR";

    public static final String USER_IN_WAIT_TIME = "ERROR_USER_IN_WAIT_TIME";
    public static final String USER_ALREADY_EXPELLED = "ERROR_USER_ALREADY_EXPELLED";
    public static final String USER_IS_ALREADY_MEMBER = "USER_ALREADY_A_MEMBER";
    public static final String LAST_GROUP_ADDRESS = "ERROR_LAST_GROUP_ADDRESS";
    public static final String USER_HAS_BUNDLE = "ERROR_USER_HAS_BUNDLE";
    public static final String USER_ALREADY_HAS_PLAN = "ERROR_USER_ALREADY_HAS_PLAN";

    public static final String ALREADY_INVITED_USER = "ALREADY_INVITED_USER";
    public static final String INVALID_GROUP = "INVALID_GROUP";
    public static final String INVALID_MANAGER_USER = "INVALID_MANAGER_USER";

    public static final String GROUP_ALREADY_EXISTS = "GROUP_ALREADY_EXISTS";

    public static final String INVALID_CREATE_GROUP_PARAMETER = "INVALID_CREATE_GROUP_PARAMETER";

    /**
     * These start empty, so the no-argument constructor also leaves every field as an empty string
     * rather than null.
     */
    private String code = "";
    private String description = "";
    private String message = "";
    private String error = "";

    public PlanFamiliarException() {
        super();
    }

    public PlanFamiliarException(String code, String description) {
        super();
        this.code = code != null ? code : "";
        this.description = description != null ? description : "";
    }

    @NonNull
    public String getCode() {
        return code == null ? "" : code;
    }

    @NonNull
    public String getDescription() {
        return description == null ? "" : description;
    }

    @NonNull
    public String getError() {
        return error == null ? "" : error;
    }

    /**
     * super() stored no message, so this override is what gives getMessage any text. It returns
     * the message field, or an empty string until setMessage is called.
     */
    @NonNull
    @Override
    public String getMessage() {
        return message == null ? "" : message;
    }

    /**
     * Returns this so calls can chain, e.g. new PlanFamiliarException(code,
     * desc).setError(e).setMessage(m).
     */
    public PlanFamiliarException setError(@Nullable String error) {
        this.error = error != null ? error : "";
        return this;
    }

    public PlanFamiliarException setMessage(@Nullable String message) {
        this.message = message != null ? message : "";
        return this;
    }
}
