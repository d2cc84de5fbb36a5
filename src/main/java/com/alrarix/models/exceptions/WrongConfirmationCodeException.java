/*
 * Checked exception with a caller-supplied message; ERROR_MSG is a predefined value for it.
 */
package com.alrarix.models.exceptions;

public class WrongConfirmationCodeException extends Exception{

    public static final String ERROR_MSG = "WRONG_CONFIRMATION_CODE";

    public WrongConfirmationCodeException( String msg ) {
        super(msg);
    }
}
