/*
 * Checked exception whose only state is the constructor's message string.
 */
package com.alrarix.models.exceptions;

public class CardNotFoundException extends Exception {

    public CardNotFoundException(String message){
        super(message);
    }
}
