package com.alrarix.models.exceptions;

/**
 * Checked exception whose explicit no-argument constructor leaves message and cause null.
 */
public class InvalidRecoveryTokenException extends Exception {
    public InvalidRecoveryTokenException(){}
}
