/*
 * Checked exception whose only state is the constructor's message string.
 */
package com.alrarix.models.exceptions;

public class GeoblockingException extends Exception {

    public GeoblockingException(String message){
        super(message);
    }
}
