/*
 * Checked exception carrying only a caller-supplied detail message.
 */
package com.alrarix.models.exceptions;

public class SmsTimeOutException extends Exception {

    public SmsTimeOutException( String message ) {
        super(message);
    }
}
