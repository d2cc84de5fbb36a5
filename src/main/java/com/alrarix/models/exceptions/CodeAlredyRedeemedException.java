/*
 * Checked exception; the constructor forwards its message straight to Exception.
 */
package com.alrarix.models.exceptions;

public class CodeAlredyRedeemedException extends Exception {

    public CodeAlredyRedeemedException(String message){
        super(message);
    }
}
