/*
 * Checked exception; the constructor forwards its message straight to Exception.
 */
package com.alrarix.models.exceptions;

public class MSISDNException extends Exception {

    public MSISDNException(String message){
        super(message);
    }
}
