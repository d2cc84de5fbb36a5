/*
 * Checked exception that wraps a cause; Exception derives its message from that cause.
 */
package com.alrarix.models.exceptions;

public class SmsRetrieverException extends Exception{

    public SmsRetrieverException( Throwable cause ) {
        super(cause);
    }
}
