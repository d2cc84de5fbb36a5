/*
 * Exception carrying an error code, id and width that are set through setters after construction.
 * Its message is the toString summary of those three fields.
 */
package com.alrarix.models.exceptions;

public class AdException extends Exception {

    private int errorCode;
    private String id;
    private int width;

    /**
     * Unset fields show as 0 or null, e.g. AdException{errorCode=0, id='null', width=0}.
     */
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
     * toString is overridden too, so Throwable's default toString, which calls getMessage, cannot
     * loop back here.
     */
    @Override
    public String toString() {
        return "AdException{" +
                "errorCode=" + errorCode +
                ", id='" + id + '\'' +
                ", width=" + width +
                '}';
    }
}
