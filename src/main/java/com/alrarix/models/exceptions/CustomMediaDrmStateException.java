/*
 * Checked exception; the constructor forwards its message straight to Exception.
 */
package com.alrarix.models.exceptions;

public class CustomMediaDrmStateException extends Exception{

    public CustomMediaDrmStateException(String message){
        super(message);
    }
}
