/*
 * Checked exception with an optional message; ID_ERROR gives a shared message value for it.
 */
package com.alrarix.models.exceptions;

public class WithOutSocialIdException extends Exception {

    public static final String ID_ERROR = "WITHOUT_SOCIAL_ID";

    public WithOutSocialIdException( String msg ) {
        super(msg);
    }
    public WithOutSocialIdException( ) {
        super();
    }

}
