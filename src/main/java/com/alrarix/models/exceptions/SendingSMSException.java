/*
 * Checked exception with a caller-supplied message, and ERROR_MSG offers a shared value for that
 * message.
 */
package com.alrarix.models.exceptions;

public class SendingSMSException extends Exception{
    public static final String ERROR_MSG = "ERROR_SENDING_SMS";

    public SendingSMSException(String msg){
        super(msg);
    }
}
