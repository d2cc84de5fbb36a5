/*
 * Holds an error code, id and width set through setters after construction. getMessage returns the
 * toString summary, so unset fields print as 0 or null.
 */
package com.alrarix.models.exceptions;

public class CustomNetworkException extends Exception {

    private int errorCode;
    private String id;
    private int width;

    @Override
    public String getMessage() {
        return toString();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Overriding toString as well keeps Throwable's default toString from calling getMessage back
     * in a loop.
     */
    @Override
    public String toString() {
        return "CustomNetworkException{" +
                "errorCode=" + errorCode +
                ", id='" + id + '\'' +
                ", width=" + width +
                '}';
    }
}
